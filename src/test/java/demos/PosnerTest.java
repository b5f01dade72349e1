/*
 * Drives a live Posner window with a java.awt.Robot, so it needs a real display and keyboard. Each
 * test opens a fresh window and closes it afterwards. Blocking calls run on daemon threads and are
 * judged by whether the thread is still alive after a timed join.
 */
package demos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PosnerTest {
	protected Posner exp;
	protected Robot robot;

	@Before
	public void open() throws Exception {
		exp = new Posner();
		robot = new Robot();
		robot.waitForIdle();
	}

	@After
	public void close() {
		exp.closeScreen();
	}

	protected void type(int key) {
		robot.keyPress(key);
		robot.keyRelease(key);
		robot.waitForIdle();
	}

	/**
	 * Daemon, so a call that never returns does not keep the JVM running.
	 */
	protected Thread start(Runnable job) {
		Thread thread = new Thread(job);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	@Test
	public void welcomeScreenWaitsForAKey() throws Exception {
		Thread welcome = start(() -> exp.welcomeScreen(72, new String[] {"Instrucción"}));
		welcome.join(1000);
		// Still running after a second shows that the welcome screen blocks until a key comes.
		assertTrue(welcome.isAlive());
		type(KeyEvent.VK_A);
		welcome.join(2000);
		assertFalse(welcome.isAlive());
	}

	@Test
	public void onlyEnterCloses() throws Exception {
		Thread closing = start(exp::waitKeyAndClose);
		type(KeyEvent.VK_X);
		closing.join(2500);
		// X leaves the call waiting; only Enter ends it and disposes the window.
		assertTrue(closing.isAlive());
		type(KeyEvent.VK_ENTER);
		closing.join(4000);
		assertFalse(closing.isAlive());
		assertFalse(exp.isDisplayable());
	}

	@Test
	public void keyboardKeepsPressesUntilReset() {
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.waitForIdle();
		assertTrue(exp.isAKeyPressing());
		assertFalse(exp.isAKeyPressed());
		assertEquals(KeyEvent.VK_ENTER, exp.getKeyCode());
		assertEquals('\n', exp.getChar());
		robot.keyRelease(KeyEvent.VK_ENTER);
		robot.waitForIdle();
		// Key state is cleared only by resetKeyboard, so both flags are true after the release.
		assertTrue(exp.isAKeyPressing() && exp.isAKeyPressed());
		exp.resetKeyboard();
		assertFalse(exp.isAKeyPressing() || exp.isAKeyPressed());
	}

	@Test
	public void displayRectPlacesInCentimetres() {
		exp.blankScreen(false);
		exp.displayRect(2, 0, 1, 1, true);
		robot.waitForIdle();
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		int twoCm = Math.round(2 * Toolkit.getDefaultToolkit().getScreenResolution() / 2.54f);
		// A 1 cm square centred 2 cm right of centre turns that pixel black, while the mirror
		// point on the left stays white.
		assertEquals(Color.BLACK, robot.getPixelColor(size.width / 2 + twoCm, size.height / 2));
		assertEquals(Color.WHITE, robot.getPixelColor(size.width / 2 - twoCm, size.height / 2));
	}
}
