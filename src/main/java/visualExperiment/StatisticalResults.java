/*
 * Builds summary figures and JFreeChart charts from one session's records. The constructor keeps
 * the session's list and a filtered list of correct answers. RT figures, the time series and the
 * histograms read only the correct list, while precision divides counts from the correct list by
 * counts from the full list. Both bar charts share one routine that fills a category dataset cell
 * by cell through a supplied function.
 */
package visualExperiment;

import java.util.ArrayList;
import java.util.OptionalDouble;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Figures and charts of a session, per SOA and type of target; RT figures take the correct
 * answers only.
 */
public class StatisticalResults {
	protected static final int BINS = 10;
	protected ArrayList<Trial> trials;
	protected ArrayList<Trial> correct = new ArrayList<Trial>();

	public StatisticalResults(ExperimentalSession session) {
		// The session's own list is kept, not a copy. The correct list is filled only here, so
		// records added later reach trials but not correct.
		trials = session.trials;
		// Las señales no tienen respuesta: solo quedan los aciertos
		for (Trial t : trials) if (t.accuracy == AccuracyType.CORRECT) correct.add(t);
	}

	public long getMinRT() {
		// 0 when there are no correct answers.
		return correct.stream().mapToLong(t -> t.reactionTime).min().orElse(0);
	}

	public long getMaxRT() {
		return correct.stream().mapToLong(t -> t.reactionTime).max().orElse(0);
	}

	public JFreeChart timeSeriesChart(String title, String xLabel, String yLabel) {
		XYSeries series = new XYSeries(yLabel);
		// One point per correct answer, plotted against its trial number.
		for (Trial t : correct) series.add(t.trial, t.reactionTime);
		return ChartFactory.createXYLineChart(title, xLabel, yLabel, new XYSeriesCollection(series));
	}

	// TR medio de los aciertos de cada SOA y tipo
	public JFreeChart barChartRt(int[] soas, StimulusType[] types, String[] soaNames, String[] typeNames,
			String title, String xLabel, String yLabel) {
		return barChart(soas, types, soaNames, typeNames, title, xLabel, yLabel, (soa, type) -> {
			OptionalDouble mean = select(correct, soa, type).mapToLong(t -> t.reactionTime).average();
			// A cell with no correct answers gets null instead of a mean.
			return mean.isPresent() ? mean.getAsDouble() : null;
		});
	}

	// Porcentaje de aciertos de cada SOA y tipo
	public JFreeChart barChartPrecision(int[] soas, StimulusType[] types, String[] soaNames, String[] typeNames,
			String title, String xLabel, String yLabel) {
		return barChart(soas, types, soaNames, typeNames, title, xLabel, yLabel, (soa, type) -> {
			long all = select(trials, soa, type).count();
			// All answers of the cell, right or wrong, form the base: one correct out of two gives
			// 50.0. A cell with no records gets null.
			return all == 0 ? null : 100.0 * select(correct, soa, type).count() / all;
		});
	}

	public JFreeChart histChartSoa(int soa, String title, String xLabel, String yLabel) {
		HistogramDataset dataset = new HistogramDataset();
		double[] rts = correct.stream().filter(t -> t.soa == soa).mapToDouble(t -> t.reactionTime).toArray();
		// With no correct answers at this SOA, the dataset has no series.
		if (rts.length > 0) dataset.addSeries(title, rts, BINS);
		return ChartFactory.createHistogram(title, xLabel, yLabel, dataset);
	}

	protected Stream<Trial> select(ArrayList<Trial> trials, int soa, StimulusType type) {
		return trials.stream().filter(t -> t.soa == soa && t.type == type);
	}

	protected JFreeChart barChart(int[] soas, StimulusType[] types, String[] soaNames, String[] typeNames,
			String title, String xLabel, String yLabel, BiFunction<Integer, StimulusType, Double> value) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i = 0; i < soas.length; i++)
			for (int j = 0; j < types.length; j++)
				dataset.addValue(value.apply(soas[i], types[j]), typeNames[j], soaNames[i]);
		return ChartFactory.createBarChart(title, xLabel, yLabel, dataset);
	}
}
