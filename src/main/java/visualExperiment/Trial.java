package visualExperiment;

import java.awt.Color;

/**
 * One record of a session: a stimulus at (x,y) cm, its SOA and onset in ms and, for a target,
 * the answer given to it.
 */
public class Trial {
	protected int block, trial, expectedResponse, response;
	protected StimulusType type;
	protected Color color;
	protected AccuracyType accuracy;
	protected float x, y;
	protected long soa, onset, length, reactionTime;

	// Estímulo sin respuesta, como la señal
	public Trial(int block, int trial, StimulusType type, float x, float y, long soa, long onset, long length) {
		this.block = block;
		this.trial = trial;
		this.type = type;
		this.x = x;
		this.y = y;
		this.soa = soa;
		this.onset = onset;
		this.length = length;
	}

	public Trial(int block, int trial, StimulusType type, Color color, int expectedResponse, int response,
			AccuracyType accuracy, float x, float y, long soa, long onset, long reactionTime) {
		this(block, trial, type, x, y, soa, onset, 0);
		this.color = color;
		this.expectedResponse = expectedResponse;
		this.response = response;
		this.accuracy = accuracy;
		this.reactionTime = reactionTime;
	}
}
