package visualExperiment;

import java.util.ArrayList;

/**
 * The records of one run, in the order they were added.
 */
public class ExperimentalSession {
	protected ArrayList<Trial> trials;

	public ExperimentalSession(int capacity) {
		trials = new ArrayList<Trial>(capacity);
	}

	public void addTrial(Trial trial) {
		trials.add(trial);
	}
}
