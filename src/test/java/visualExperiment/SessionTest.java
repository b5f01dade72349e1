/*
 * Checks session recording and statistics. One test runs a live Posner experiment with a
 * java.awt.Robot, answers two targets and inspects the records left behind. The other builds a
 * session by hand and traces known reaction times through each StatisticalResults figure.
 */
package visualExperiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import org.jfree.chart.JFreeChart;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import demos.Posner;

public class SessionTest {
	protected ExperimentalSession session;
	protected final int[] soas = {100, 200};
	protected final StimulusType[] types = {StimulusType.VALID, StimulusType.NOT_VALID};
	protected final String[] soaNames = {"100", "200"}, typeNames = {"V", "NV"};

	// Espera a que el cuadrado negro aparezca (o desaparezca) a 2 cm de un lado u otro
	protected void waitTarget(Robot robot, boolean shown) {
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		int twoCm = Math.round(2 * Toolkit.getDefaultToolkit().getScreenResolution() / 2.54f);
		long end = System.currentTimeMillis() + 10000;
		// Busy-polls the two pixels 2 cm either side of centre until their black state matches
		// shown, and fails once 10 seconds pass.
		while (shown != (robot.getPixelColor(size.width / 2 - twoCm, size.height / 2).equals(Color.BLACK)
				|| robot.getPixelColor(size.width / 2 + twoCm, size.height / 2).equals(Color.BLACK)))
			assertTrue(System.currentTimeMillis() < end);
	}

	@Test
	public void posnerTrialsLeaveCueAndTargetRecords() throws Exception {
		// The instance initializer copies Posner's experiment field into this test's field, so the
		// records can be read after the run.
		Posner exp = new Posner() {{ session = experiment; }};
		Robot robot = new Robot();
		Thread run = new Thread(exp::execute);
		run.start();
		// Space is expected to score as correct and X as erroneous on the two targets.
		int[] keys = {KeyEvent.VK_SPACE, KeyEvent.VK_X};
		for (int key : keys) {
			waitTarget(robot, true);
			robot.keyPress(key);
			robot.keyRelease(key);
			// Waiting for the target to vanish keeps each key tied to one trial.
			waitTarget(robot, false);
		}
		run.interrupt();
		run.join(2000);
		exp.closeScreen();
		assertEquals(4, session.trials.size());
		for (int i = 0; i < 4; i += 2) {
			Trial cue = session.trials.get(i), target = session.trials.get(i + 1);
			assertEquals(StimulusType.CUE, cue.type);
			// A target is VALID exactly when it shares the cue's x position.
			assertEquals(cue.x == target.x, target.type == StimulusType.VALID);
			assertEquals(i == 0 ? AccuracyType.CORRECT : AccuracyType.ERRONEOUS, target.accuracy);
		}
	}

	protected Trial target(StimulusType type, AccuracyType accuracy, int soa, long rt) {
		// A target 2 cm right of centre that expects Space, with response 0 and onset 0.
		return new Trial(1, 1, type, Color.BLACK, KeyEvent.VK_SPACE, 0, accuracy, 2, 0, soa, 0, rt);
	}

	@Test
	public void resultsTakeCorrectTargetsOnly() {
		session = new ExperimentalSession(1);
		session.addTrial(new Trial(1, 1, StimulusType.CUE, -2, 0, 1000, 0, 50));
		session.addTrial(target(StimulusType.VALID, AccuracyType.CORRECT, 100, 300));
		session.addTrial(target(StimulusType.VALID, AccuracyType.CORRECT, 100, 500));
		session.addTrial(target(StimulusType.NOT_VALID, AccuracyType.ERRONEOUS, 100, 50));
		session.addTrial(target(StimulusType.NOT_VALID, AccuracyType.CORRECT, 100, 600));
		session.addTrial(target(StimulusType.VALID, AccuracyType.ERRONEOUS, 200, 900));
		StatisticalResults results = new StatisticalResults(session);
		// The erroneous 50 ms and 900 ms answers are left out, so the range is 300 to 600.
		assertEquals(300, results.getMinRT());
		assertEquals(600, results.getMaxRT());
		CategoryDataset rt = results.barChartRt(soas, types, soaNames, typeNames, "", "", "")
				.getCategoryPlot().getDataset();
		// (300 + 500) / 2 = 400 for valid targets at SOA 100.
		assertEquals(400.0, rt.getValue("V", "100").doubleValue(), 0);
		assertEquals(600.0, rt.getValue("NV", "100").doubleValue(), 0);
		// The only target at SOA 200 was wrong, so that cell has no mean.
		assertNull(rt.getValue("V", "200"));
		CategoryDataset precision = results.barChartPrecision(soas, types, soaNames, typeNames, "", "", "")
				.getCategoryPlot().getDataset();
		assertEquals(100.0, precision.getValue("V", "100").doubleValue(), 0);
		// One correct out of two invalid targets at SOA 100. At SOA 200, none correct out of one
		// gives 0 rather than null.
		assertEquals(50.0, precision.getValue("NV", "100").doubleValue(), 0);
		assertEquals(0.0, precision.getValue("V", "200").doubleValue(), 0);
		assertEquals(3, results.timeSeriesChart("", "", "").getXYPlot().getDataset().getItemCount(0));
		XYDataset hist = results.histChartSoa(100, "", "", "").getXYPlot().getDataset();
		double count = 0;
		for (int i = 0; i < hist.getItemCount(0); i++) count += hist.getYValue(0, i);
		// The three correct SOA 100 answers fill the bins. There are none at SOA 200, so that
		// histogram has no series.
		assertEquals(3, count, 0);
		JFreeChart empty = results.histChartSoa(200, "", "", "");
		assertEquals(0, empty.getXYPlot().getDataset().getSeriesCount());
	}
}
