/*
 * Opens an undecorated window over the default screen and draws every stimulus into an off-screen
 * image the size of the display mode. Each drawing call takes a show flag, and only a true flag
 * copies the whole image to the screen, so several items can be built up and then shown at once.
 * Float coordinates are centimetres, turned into pixels through the screen's reported resolution.
 * A key dispatcher stores the latest key in volatile fields that another thread polls and clears
 * with resetKeyboard, while Escape closes the window and exits.
 */
package presentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Full-screen window: everything is drawn off-screen and reaches the screen when a call passes
 * true. Positions given as floats are in cm from the centre, y upward.
 */
public class FullScreen extends JFrame implements ActionListener, KeyEventDispatcher {
	protected GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	protected BufferedImage buffer;
	protected Graphics2D graphics;
	protected JPanel screen;
	/**
	 * Pixels per centimetre from the toolkit's dots per inch: at 96 dpi this is 96 / 2.54 ≈ 37.8.
	 */
	protected float pixelsPerCm = Toolkit.getDefaultToolkit().getScreenResolution() / 2.54f;
	// Estado del teclado, leído desde el hilo de la demo
	protected volatile boolean keyPressing, keyPressed;
	protected volatile int keyCode;
	protected volatile char keyChar;

	public FullScreen() {
		setUndecorated(true);
		// The size comes from the display mode rather than the window, so the buffer exists before
		// the window goes full screen.
		buffer = new BufferedImage(device.getDisplayMode().getWidth(), device.getDisplayMode().getHeight(),
				BufferedImage.TYPE_INT_RGB);
		graphics = buffer.createGraphics();
		graphics.setColor(Color.BLACK);
		// Los paneles que se añadan se pintan encima de la imagen
		screen = new JPanel(new BorderLayout()) {
			protected void paintComponent(Graphics g) {
				g.drawImage(buffer, 0, 0, null);
			}
		};
		setContentPane(screen);
		// Clears the new buffer to white before the window appears; false because nothing is on
		// screen yet.
		blankScreen(false);
		// Escape pressed anywhere in the focused window calls actionPerformed.
		getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The dispatcher sees each key event before normal dispatch, so key state is recorded
		// whichever component has focus.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		device.setFullScreenWindow(this);
	}

	public void actionPerformed(ActionEvent e) {
		closeScreen();
		System.exit(0);
	}

	/**
	 * Returning false passes the event on, so the Escape binding still fires. A release counts
	 * only if a press came first. Neither flag is cleared here, so after one press and release
	 * both stay true until resetKeyboard.
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			keyCode = e.getKeyCode();
			keyChar = e.getKeyChar();
			keyPressing = true;
		} else if (e.getID() == KeyEvent.KEY_RELEASED && keyPressing) {
			keyPressed = true;
		}
		return false;
	}

	public void resetKeyboard() {
		keyPressing = false;
		keyPressed = false;
		keyCode = KeyEvent.VK_UNDEFINED;
		keyChar = KeyEvent.CHAR_UNDEFINED;
	}

	public boolean isAKeyPressing() {
		return keyPressing;
	}

	public boolean isAKeyPressed() {
		return keyPressed;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public char getChar() {
		return keyChar;
	}

	public void hideCursor() {
		// A blank 1x1 image as the cursor makes the pointer invisible over the window.
		setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(), "nada"));
	}

	public void closeScreen() {
		device.setFullScreenWindow(null);
		dispose();
	}

	// Milisegundos desde start, un valor de System.nanoTime()
	public long diffTime(long start) {
		// Integer division truncates: 2,500,000 ns elapsed gives 2 ms.
		return (System.nanoTime() - start) / 1000000;
	}

	public void setFontType(Font font) {
		graphics.setFont(font);
	}

	public void setForegroundColor(Color color) {
		graphics.setColor(color);
	}

	public void blankScreen(boolean show) {
		// Saves the colour so that filling in white does not change what later text and rectangles
		// use.
		Color foreground = graphics.getColor();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		graphics.setColor(foreground);
		refresh(show);
	}

	public void displayText(int x, int y, String text, boolean show) {
		graphics.drawString(text, x, y);
		refresh(show);
	}

	public void displayText(String text, boolean show) {
		displayText(0f, 0f, text, show);
	}

	public void displayText(float x, float y, String text, boolean show) {
		FontMetrics metrics = graphics.getFontMetrics();
		// Centres the string on the point: x moves left by half its width, and the baseline moves
		// down by half of ascent minus descent. With ascent 14 and descent 4, the baseline sits 5
		// px below the centre.
		displayText(toPixelX(x) - metrics.stringWidth(text) / 2,
				toPixelY(y) + (metrics.getAscent() - metrics.getDescent()) / 2, text, show);
	}

	public void displayImage(BufferedImage img, boolean show) {
		displayImage(0f, 0f, img, show);
	}

	public void displayImage(float x, float y, BufferedImage img, boolean show) {
		// Centres the image on the point by shifting it left and up by half its size.
		graphics.drawImage(img, toPixelX(x) - img.getWidth() / 2, toPixelY(y) - img.getHeight() / 2, null);
		refresh(show);
	}

	public void displayRect(float x, float y, float width, float height, boolean show) {
		// Sizes are rounded to pixels: at 37.8 px/cm a 1 cm square is 38 px wide, starting 19 px
		// left of and above its centre.
		int w = Math.round(width * pixelsPerCm), h = Math.round(height * pixelsPerCm);
		graphics.fillRect(toPixelX(x) - w / 2, toPixelY(y) - h / 2, w, h);
		refresh(show);
	}

	/**
	 * The origin is the buffer centre: on a 1920-wide buffer at 37.8 px/cm, x = 2 gives 960 + 76 =
	 * 1036.
	 */
	protected int toPixelX(float x) {
		return buffer.getWidth() / 2 + Math.round(x * pixelsPerCm);
	}

	/**
	 * Subtracted because screen y grows downward: on a 1080-high buffer, y = 1 gives 540 − 38 =
	 * 502.
	 */
	protected int toPixelY(float y) {
		return buffer.getHeight() / 2 - Math.round(y * pixelsPerCm);
	}

	// Vuelca la imagen entera a la pantalla, por encima de lo que haya en ella
	protected void refresh(boolean show) {
		// With false, the change stays in the buffer until a later call passes true.
		if (!show) return;
		// Draws straight onto the panel instead of waiting for a repaint, so the image is on
		// screen when this call returns.
		Graphics g = screen.getGraphics();
		g.drawImage(buffer, 0, 0, null);
		g.dispose();
		Toolkit.getDefaultToolkit().sync();
	}
}
