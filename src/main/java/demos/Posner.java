/*
 * Runs Posner's spatial-cueing task. After a welcome screen, each of six blocks runs twelve trials
 * in shuffled order: a brief cue appears at one of two sides, a black square target follows after
 * one of three SOAs, and the space-bar reaction time is shown as feedback. Every trial adds a cue
 * record and a target record to the shared ExperimentalSession. When execute returns on the main
 * thread, a results window of six JFreeChart charts is built on the Swing event thread while the
 * main thread waits for Enter to close.
 */
package demos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

import visualExperiment.AccuracyType;
import visualExperiment.StatisticalResults;
import visualExperiment.StimulusType;
import visualExperiment.Trial;

public class Posner extends NewBaseDemo {
	private static final String TITLE = "TAREA DE ATENCIÓN ESPACIAL DE POSNER";
	/**
	 * Only this key code counts as CORRECT; any other key makes the trial ERRONEOUS.
	 */
	private static int EXPECTED_RESPONSE =  KeyEvent.VK_SPACE;
	private final String MSG_CORRECT = " ms";
	private final String MSG_ERRONEOUS = "Error";
	private float squareSide =1;
	private final Color [] colors = 				{							
						Color.BLACK										
	};
	/**
	 * Horizontal positions for cue and target: left (-2) or right (2) of CENTER.
	 */
	private final int[] sides = {-2,2}; 

	/**
	 * Each row is {cue side index, target side index} into sides. The four rows cover every
	 * pairing, and the two with equal indices are valid trials.
	 */
	private static final int[][] arrInsert = {
		{0,0},{0,1},{1,0},{1,1} // 2 inserciones
	};
	/**
	 * Cue-to-target delays in ms, matched by position with soaNames and with the three histogram
	 * titles.
	 */
	private static final int[] arrSoa = {
		100,200,600
	};
	private final String [] soaNames={"100 ms", "200 ms","600 ms"};
	private final StimulusType [] arrStm = {
		StimulusType.VALID, 
		StimulusType.NOT_VALID				
	};
	private final String [] stmNames={
			"Válidos", "No Válidos"
	};
	

	private static  final int NER_OF_BLOCKS = 6;
	/**
	 * 4 pairings times 3 SOAs gives 12 trials per block, one for each combination.
	 */
	private static final int TRIALS_PER_BLOCK = arrInsert.length*arrSoa.length;

	/**
	 * SOA_CUE is the 1000 ms base for the pre-trial wait and the fixation time. LENGTH_CUE is the
	 * 50 ms the cue stays visible.
	 */
	private static final long SOA_CUE= 1000, LENGTH_CUE= 50;  
	private static final String [] INSTRUCTIONS = {
		"Pulse la barra espaciadora cuando vea un cuadrado negro",
	};

	public Posner() {
		this( TITLE, NER_OF_BLOCKS, TRIALS_PER_BLOCK);		
	}
	public Posner(String title) {
		this(title, NER_OF_BLOCKS, TRIALS_PER_BLOCK);
		msgCorrect = MSG_CORRECT;
		msgErroneous = MSG_ERRONEOUS;
	}
	public Posner(String title, int nerBlocks, int trialsPerBlock) {
		super(title,nerBlocks, trialsPerBlock);
		msgCorrect = MSG_CORRECT;
		msgErroneous = MSG_ERRONEOUS;
	}

	/**
	 * The loops use the static NER_OF_BLOCKS and TRIALS_PER_BLOCK, not the fields, and read
	 * shuffled by tNumber, so shuffled must hold at least TRIALS_PER_BLOCK entries.
	 */
	public void execute () {
		int bNumber,tNumber,bNer,tNer,indexInsert,indexSoa,soa;
        AccuracyType accRes;
		StimulusType stmType;
		float cue, target;
		long tOnsetTarget, tOnsetCue, reactionTime, tStart;
		int res=0;
		String resultMsg;
		int index;
		try{
			Color currentColor = colors[0];
			setForegroundColor(currentColor);
			// Baseline from which diffTime measures the cue and target onsets.
			tStart = System.nanoTime();
			for (bNumber=0;bNumber<NER_OF_BLOCKS;bNumber++) {
				// Reshuffling per block changes the order while each block still holds every index
				// once.
				Collections.shuffle(shuffled);
				for (tNumber=0;tNumber<TRIALS_PER_BLOCK;tNumber++) {
					blankScreen(true);
					index = (Integer)shuffled.get(tNumber);
					// 4 and 3 share no factor, so each index from 0 to 11 gives a distinct pair.
					// Index 7 gives row {1,1} (cue 2, target 2) and SOA 200, a valid trial. Index
					// 5 gives {0,1} (cue -2, target 2) and SOA 600, not valid.
					indexInsert = index%arrInsert.length;
					indexSoa= index%arrSoa.length;
					cue = sides[arrInsert[indexInsert][0]];
					target=sides[arrInsert[indexInsert][1]];
					soa = arrSoa[indexSoa];
					// Random blank wait from 1000 ms up to just under 2000 ms before each trial.
					Thread.sleep(SOA_CUE+(int)(SOA_CUE*generator.nextDouble()));
					blankScreen(false);
					displayImage(fixationPoint,true); //Point
					Thread.sleep(SOA_CUE);
					blankScreen(false);
					// Each frame is composed with false draws and shown by its final call with
					// true.
					displayImage(fixationPoint,false);
					displayImage(cue,CENTER,fixationPoint,true); //Cue
					tOnsetCue = diffTime(tStart);
					Thread.sleep(LENGTH_CUE);					
					blankScreen(false);
					displayImage(fixationPoint,true); //Point
					Thread.sleep(soa);
					blankScreen(false);
					displayImage(fixationPoint,false);
					displayRect(target,CENTER,squareSide,squareSide,true); // Target
					// Timestamp taken right after the target is shown. diffTime turns it into
					// elapsed time once a key arrives.
					reactionTime = System.nanoTime();
					tOnsetTarget = diffTime(tStart);					
					resetKeyboard(); //se borra el anterior registro del teclado
					while (!isAKeyPressing()) {}; //Espera Respuesta
					// Compared with VK_SPACE below to score the response.
					res= getKeyCode();
					reactionTime = diffTime(reactionTime);
					if (res==EXPECTED_RESPONSE) {
						accRes = AccuracyType.CORRECT;
						resultMsg = reactionTime+MSG_CORRECT;
					} else {
						accRes = AccuracyType.ERRONEOUS;
						resultMsg = MSG_ERRONEOUS;
					}
					blankScreen(false);
					displayImage(fixationPoint,false);
			        displayRect(target,CENTER,squareSide,squareSide,false); // Target 
					// Feedback redraws fixation and target, with the time or "Error" shown at
					// vertical -2.
					displayText(CENTER,-2,resultMsg,true);			 
					Thread.sleep(feedbackLength);
					bNer = bNumber+1;
					// Running trial number across blocks, e.g. the first trial of block two is
					// 0+1+1*12 = 13.
					tNer = tNumber+1+(bNumber*TRIALS_PER_BLOCK);
					// The cue record shares bNer and tNer with the target record added after it,
					// which pairs the two.
					Trial newCue = new Trial(
							bNer,
							tNer,
							StimulusType.CUE,
							cue,CENTER ,SOA_CUE, tOnsetCue,LENGTH_CUE										
					);
					experiment.addTrial(newCue);
					// A trial is valid when the cue and the target fall on the same side.
					if (cue==target) stmType = StimulusType.VALID;
					else stmType = StimulusType.NOT_VALID;
					Trial newTrial = new Trial(
							bNer,
							tNer,
							stmType,
							currentColor,
							EXPECTED_RESPONSE,
							res, 
							accRes,
							target,CENTER,
							soa,
							tOnsetTarget,
							reactionTime							
					);			
					experiment.addTrial(newTrial);
				}

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}   
	}
	private JPanel buildScreenResults() {
		StatisticalResults results = new StatisticalResults(experiment);		
		JFreeChart rtChart = results.timeSeriesChart("TR por ensayo",
				"Ensayos",
				"TR (ms)");
		// The bar-chart title reports the smallest and largest RT found by StatisticalResults.
		String titleRtSoas = results.getMinRT()
				+ " ms < TR < "
				+ results.getMaxRT()+ " ms"; 
		JFreeChart rtSoas = results.barChartRt(arrSoa,arrStm,soaNames,stmNames,
				titleRtSoas,"SOA","TR(ms)");
		JFreeChart precSoas = results.barChartPrecision(arrSoa,arrStm,soaNames,stmNames,
				"Ensayos incluídos","SOA","Precisión %");
		JFreeChart histSoas1 = results.histChartSoa(arrSoa[0],
				"SOA 100 ms",
				"TR (ms)",
				"Ensayos");
		JFreeChart histSoas2 = results.histChartSoa(arrSoa[1],
				"SOA 200 ms",
				"TR (ms)",
				"Ensayos");
		JFreeChart histSoas3 = results.histChartSoa(arrSoa[2],
				"SOA 600 ms",
				"TR (ms)",
				"Ensayos");
		// Misma escala vertical en los tres histogramas
		XYPlot pltSoa1 =  histSoas1.getXYPlot();
		ValueAxis y1 = pltSoa1.getRangeAxis();
		double top1 = y1.getUpperBound();
		XYPlot pltSoa2 =  histSoas2.getXYPlot();
		ValueAxis y2 = pltSoa2.getRangeAxis();
		double top2 = y2.getUpperBound();
		XYPlot pltSoa3 =  histSoas3.getXYPlot();
		ValueAxis y3 = pltSoa3.getRangeAxis();
		double top3 = y3.getUpperBound();
		// Gives the three histograms the largest top bound, e.g. 8, 12 and 10 all become 12, so
		// the SOAs compare directly.
		double maxY = Math.max(top1,top2);
		maxY = Math.max(maxY,top3);
		y1.setUpperBound(maxY);
		y2.setUpperBound(maxY);
		y3.setUpperBound(maxY);
		ChartPanel chartRT = new ChartPanel(rtChart);		
		ChartPanel chartRtSoas = new ChartPanel(rtSoas);
		ChartPanel chartPrecSoas = new ChartPanel(precSoas);
		ChartPanel chartHistSoas1 = new ChartPanel(histSoas1);		
		ChartPanel chartHistSoas2 = new ChartPanel(histSoas2);
		ChartPanel chartHistSoas3 = new ChartPanel(histSoas3);
		// The grid fills row by row: time series, RT bars and precision bars on top, then the
		// histograms for 100, 200 and 600 ms below.
		JPanel  panel = new JPanel(new GridLayout(2,3));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		panel.add(chartRT);		
		panel.add(chartRtSoas);
		panel.add(chartPrecSoas);
		panel.add(chartHistSoas1);
		panel.add(chartHistSoas2);
		panel.add(chartHistSoas3);		
		return panel;
	}
	/**
	 * Shows a waiting message, then lays out the logo and title above the charts and a footer
	 * asking for Enter, the key waitKeyAndClose waits for.
	 */
	private void showScreenResults() {
		blankScreen(false);
		displayText("Calculando estadísticas...",true);
		JPanel titlePanel = new JPanel();
		JLabel logoIconLabel = new JLabel();			
		logoIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logoIconLabel.setVerticalAlignment(SwingConstants.CENTER);
		logoIconLabel.setVerticalTextPosition(SwingConstants.CENTER);
		logoIconLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		logoIconLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));			
		logoIconLabel.setIcon(new ImageIcon(logo));
		logoIconLabel.setFont(bigFont);	    
		logoIconLabel.setText(TITLE);
		titlePanel.add(logoIconLabel);
		JPanel footPanel = new JPanel();
		JLabel footLabel = new JLabel();	
		footLabel.setHorizontalAlignment(SwingConstants.CENTER);
		footLabel.setVerticalAlignment(SwingConstants.CENTER);
		footLabel.setVerticalTextPosition(SwingConstants.CENTER);
		footLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		footLabel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
		footLabel.setFont(smallFont);	    
		footLabel.setText("Pulse Enter para terminar");
		footPanel.add(footLabel); 		
		JPanel panel = buildScreenResults();
		getContentPane().add(panel,BorderLayout.CENTER);
		getContentPane().add(titlePanel,BorderLayout.NORTH);		
		getContentPane().add(footPanel,BorderLayout.SOUTH);
		setVisible(true);

	}
	/**
	 * Announces 6*12 = 72 trials and runs them on the main thread. invokeLater builds the results
	 * on the Swing event thread while the main thread goes on to wait for Enter.
	 */
	public static void main (String[] args) {
		final Posner exp = new Posner(TITLE);
		exp.welcomeScreen(NER_OF_BLOCKS*TRIALS_PER_BLOCK, INSTRUCTIONS);
		exp.execute();
		SwingUtilities.invokeLater(new Runnable() {  
			public void run() {  
				exp.showScreenResults();
			}			
		});
		exp.waitKeyAndClose();
	}

}
