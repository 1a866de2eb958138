/*
 * MIDlet entry point that stores itself in instance and builds GameScreen2 when constructed.
 * Pausing sets GameScreen2.pauseRequested, and destroying saves record 0 then clears running.
 */
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

	private GameScreen2 engine;
	public static Main instance;
	
	protected void destroyApp(boolean unconditional) {
		GameScreen2.saveRecord(0);
		GameScreen2.running = false;
	}

	public Main() {
		instance=this;
		engine = new GameScreen2(this);
	}

	protected void pauseApp() {
		if (engine!=null) GameScreen2.pauseRequested=true;
	}

	protected void startApp() {
		
	}

}
