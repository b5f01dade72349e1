/*
 * Abstract full-screen base for timed visual demos. Each constructor creates an
 * ExperimentalSession and a Random, resets the keyboard and loads the fixation-point and logo
 * images as class resources. A subclass calls welcomeScreen before its trials, draws trial order
 * from the shuffled index list, and ends with waitKeyAndClose, which blocks until closeKey is read
 * and then closes the screen.
 */
package demos;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import presentation.FullScreen;

import visualExperiment.ExperimentalSession;

public abstract class NewBaseDemo extends FullScreen implements
	ActionListener{
    protected String title;
    /**
     * Subclasses add their trial records here; Posner adds two per trial.
     */
    protected ExperimentalSession experiment ;    
    protected String msgCorrect, msgIncorrect, msgErroneous;
    /**
     * Milliseconds that Posner sleeps while its per-trial feedback is on screen.
     */
    protected int feedbackLength = 800;
    protected final float CENTER = 0.0f;
    protected Random generator;

    //Path de los ficheros
    protected final String imgPath = "";
    protected final String FILE_FIX_STR = "letterFixPoint2.gif";
    protected final File FILE_FIX = new File(imgPath+FILE_FIX_STR);
    protected final String FILE_LOGO_STR = "pecuboFondoNegro.gif";
    protected final File FILE_LOGO = new File(imgPath+FILE_LOGO_STR);

    /**
     * Each constructor sets these final URLs exactly once, in its finally block, and leaves them
     * null when an image read failed.
     */
    protected final URL fixationPointUrl, logoUrl;
    protected BufferedImage fixationPoint, logo;

    protected Font bigFont = new Font("SansSerif", Font.BOLD, 36);
    protected  Font smallFont = new Font("SansSerif", Font.PLAIN, 24);
    protected int nerOfBlocks,trialsPerBlock;
    /**
     * Raw list of Integer trial indices, filled by setShuffled and reordered by subclasses at the
     * start of each block.
     */
    protected ArrayList shuffled = new ArrayList();    
 /**
  * Cast to char so it can be compared with the value returned by getChar.
  */
 protected char closeKey= (char)KeyEvent.VK_ENTER;
    
 
 /**
  * Loads the same images as the three-argument constructor, but sets no title or counts, leaves
  * shuffled empty and does not hide the cursor.
  */
 public NewBaseDemo() {
	 	URL fixPoint = null;
	 	URL anagrama = null;
	 	resetKeyboard();
	 	experiment =  new ExperimentalSession(100);
	 	generator = new Random();
		try {
			// A name without a leading slash resolves against this class's package.
			fixPoint = NewBaseDemo.class.getResource(FILE_FIX_STR);
			fixationPoint = ImageIO.read(fixPoint);
			anagrama = NewBaseDemo.class.getResource(FILE_LOGO_STR);
			logo = ImageIO.read(anagrama);
		} catch (IOException e) {
			// Clearing both URLs on any read failure means a URL stays non-null only when both
			// images were read.
			fixPoint = null;
			anagrama = null;
			System.err.println("No se puede fichero de imagen");
		}
		finally {
			// Assigning the finals in finally gives them exactly one assignment on every path,
			// which the compiler requires of final fields.
			fixationPointUrl = fixPoint;
			logoUrl = anagrama;
			}
 	}
public NewBaseDemo(String title, int blocksNer, int trialsBlock) {
	    URL fixPoint = null;
	    URL anagrama =null;
		this.title = title;
		experiment =  new ExperimentalSession(100);
		generator = new Random();
		nerOfBlocks = blocksNer;
		trialsPerBlock = trialsBlock;
		resetKeyboard();
		try {
	    fixPoint = NewBaseDemo.class.getResource(FILE_FIX_STR);
			fixationPoint = ImageIO.read(fixPoint);
		anagrama = NewBaseDemo.class.getResource(FILE_LOGO_STR);
			logo = ImageIO.read(anagrama);
		} catch (IOException e) {
			fixPoint = null;
			anagrama = null;
			System.err.println("No se puede fichero de imagen");
		}
		finally {
			fixationPointUrl = fixPoint;
			logoUrl = anagrama;
			}
		// One index per trial in a block, e.g. 12 gives 0 to 11, ready for shuffling.
		setShuffled(trialsBlock);
    	hideCursor();
 	}

/**
 * Appends 0 to numElems-1. Zero or a negative count adds nothing, and a second call appends
 * duplicates.
 */
protected void setShuffled(int numElems) {
	for (int aux=0; aux<numElems; aux++) shuffled.add(new Integer(aux));
}

/**
 * Draws top-down from y=80. With one instruction: title at 80, trial count at 140, the instruction
 * at 170 and the ESC line at 200.
 */
public void welcomeScreen(int nerTrials, String [] instructions) {
    int posX = 100;
    int posY = 80;

	   int incr = 30;
	   blankScreen(false);
	   setFontType(bigFont);
	   displayText(posX,posY ,title,false);
	   posY += 2*incr;
	   setFontType(smallFont);
	   displayText(posX,posY ,nerTrials + " ensayos",false);
	   for (int i = 0; i<instructions.length; i++) {
	     posY += incr;
	     displayText(posX,posY,instructions[i],false);
	   }
	   posY += incr;
	   displayText(posX,posY,"ESC para salir",false);

	   setFontType(bigFont);
	   // Only this last draw passes true; every earlier line was drawn with false.
	   displayText("Pulse una tecla para empezar",true);
	   // Clears earlier key state so a key pressed before the prompt does not skip the busy wait
	   // below.
	   resetKeyboard();
	   while (!isAKeyPressed()) {};
   }


    protected void waitKeyAndClose() {		
		 int res;		
		isAKeyPressed();
		// The loop rereads the character on each pass and exits only when isAKeyPressed returns
		// true and the last character read equals closeKey.
		res = getChar();
		// Espera hasta que se pulse la tecla de cierre
		while (!isAKeyPressed() || res != closeKey) {
			res = getChar();
		}
		blankScreen(false);
		displayText("Visite www.demo-lab.example",true);
		// The closing text stays up for 2000 ms. An interrupt prints the trace and closes at once.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		closeScreen();
	}

}
