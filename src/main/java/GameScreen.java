/*
 * Full-screen canvas that connects the platform to static state in GameScreen2. Numbered commands
 * go to GameScreen2's sound methods, and visibility callbacks set its pause and hidden flags.
 * keyToMask turns key codes into single-bit input masks, with 0x4000 for keys it does not know.
 * Vibration is gated by GameScreen2.vibrationEnabled, and URLs open through GameScreen2.midlet.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Tables {

	public GameScreen() {
		// Passing false keeps key events flowing to the canvas's key callbacks instead of
		// suppressing them.
		super(false);
		setFullScreenMode(true);
	}


	/**
	 * Forwards with argument 0, for commands that ignore the argument.
	 */
	static public int runCommand(int command) {
	 return runCommandWithArg(command,0);
	}

	/**
	 * Only commands 3 and 5 use arg. The result is 1 only for command 2 when ensureMidiPlaying
	 * returns true; every other code, unknown ones included, yields 0.
	 */
	static public int runCommandWithArg(int command, int arg) {
	  switch (command)
	  {		 
	   	  case 0:
	   		  GameScreen2.createSoundPlayers();	   
	   		  break;
	   		  
	   	  case 1://stopMusic
	   		  GameScreen2.stopMidi();
	   		  break;
	   		  
	   	  case 2://resumeMusic
	   		  if ( GameScreen2.ensureMidiPlaying() )
	   		  return 1;
	   		  return 0;
	   		   
	   	  case 3://playSound
	   		  GameScreen2.playMidi(arg);
	   		  break;
	   		  
	   	  case 4://stopWav
	   		  GameScreen2.stopWav();
	   		  break;
	   		  
	   	  case 5://playWav
	   		  GameScreen2.playWav(arg);
	   		  break;

	   	  default:
	   		  break;
	  }
	  return 0;
	 }

	public static int openUrl( String httpAddress ) throws ConnectionNotFoundException {
	  // A ConnectionNotFoundException from platformRequest propagates to the caller; otherwise the
	  // result is always 0.
	  GameScreen2.midlet.platformRequest(httpAddress);
	  return 0;
	 }

	 static public void vibrate(int milliseconds) {
		 // Main.instance must already be set by Main's constructor, or getDisplay has no MIDlet to
		 // use.
		 if (GameScreen2.vibrationEnabled )
	    Display.getDisplay( Main.instance ).vibrate( milliseconds );
	   
	   
	}

    public void showNotify()
    {
    	GameScreen2.canvasHidden = false;
    }
    
    /**
     * Hiding the canvas requests a pause and sets canvasHidden; showNotify clears only
     * canvasHidden.
     */
    public void hideNotify() {
    	// pauseRequested is left set when the canvas is shown again, so clearing it is up to the
    	// code that handles the pause.
    	GameScreen2.pauseRequested = true;
    	GameScreen2.canvasHidden = true;
	}
    
    public void paint(Graphics g){
    	
    }

    /**
     * Maps a key code to an input bit mask; the soft keys swap when swapSoftKeys is set.
     */
    public final int keyToMask(int keyCode) {
    	// Keypad 5 and 0 are checked before the soft keys, so they map to 16 and 32 even after
    	// swapSoftKeys is set.
    	if (keyCode == Canvas.KEY_NUM5) return 16;
    	if (keyCode == Canvas.KEY_NUM0) return 32;
      try {
    	// The soft keys trade masks 64 and 128 while swapSoftKeys is set.
    	if (keyCode == -6) {
    		if (GameScreen2.swapSoftKeys) return 128;
    		return 64;
    	}
    	if (keyCode == -7) {
    		if (GameScreen2.swapSoftKeys) return 64;
    		return 128;
    	}
      } catch (Exception e) {
    	// An exception while reading swapSoftKeys gives 0x4000, the same result as an unrecognised
    	// key.
    	return 0x4000;
      }
    	// Keypad 2, 8, 4 and 6 give the direction masks 1, 2, 4 and 8, matching UP, DOWN, LEFT and
    	// RIGHT below.
    	if (keyCode == Canvas.KEY_NUM2) return 1;
    	if (keyCode == Canvas.KEY_NUM8) return 2;
    	if (keyCode == Canvas.KEY_NUM4) return 4;
    	if (keyCode == Canvas.KEY_NUM6) return 8;
    	if (keyCode == Canvas.KEY_NUM1) return 256;
    	if (keyCode == Canvas.KEY_NUM3) return 512;
    	if (keyCode == Canvas.KEY_NUM7) return 1024;
    	if (keyCode == Canvas.KEY_NUM9) return 2048;
    	if (keyCode == Canvas.KEY_STAR) return 4096;
    	if (keyCode == Canvas.KEY_POUND) return 8192;
    	
      try {
    	// Keys not matched above fall back to their game action, so a joystick UP gives mask 1
    	// just like keypad 2.
    	switch (getGameAction(keyCode)) {

 	    	case Canvas.UP:
 	    		return 1;
 	    	case Canvas.LEFT:
 	    		return 4;
 	    	case Canvas.RIGHT:
 	    		return 8;
 	    	case Canvas.DOWN:
 	    		return 2;
 	    	case Canvas.FIRE:
 	    		return 16;
 	    	case Canvas.KEY_NUM0:
 	    		return 32;
 	    	case Canvas.KEY_NUM1:
 	    		return 256;
 	    	case Canvas.KEY_NUM3:
 	    		return 512;
 	    	case Canvas.KEY_NUM5:
 	    		return 16;
 	    	case Canvas.KEY_NUM7:
 	    		return 1024;
 	    	case Canvas.KEY_NUM9:
 	    		return 2048;
 	    	default:
 	    		break;
	     } 
        return 0x4000;
      } catch (Exception e) {
        return 0x4000;
      }
    }

    static public void drawRegion(Graphics g, Image src, 
    	      int x_src, int y_src, 
    	      int width, int height, 
    	      int transform, 
    	      int x_dest, int y_dest) { 

        // The TOP|LEFT anchor places the transformed region's upper-left corner at x_dest, y_dest.
        g.drawRegion(src, x_src, y_src, width, height, transform, 
           x_dest, y_dest, g.TOP|g.LEFT); 
    }
}
