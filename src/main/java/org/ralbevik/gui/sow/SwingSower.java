package org.ralbevik.gui.sow;

import org.ralbevik.gui.worker.SwingWorker;
import org.ralbevik.produce.sow.SowException;
import org.ralbevik.produce.sow.Sower;

public class SwingSower extends SwingWorker {
	
	private Sower sower;
	/**
	 * @see SowLauncher#getMode()
	 */
	private String mode;

	public SwingSower() {
		super();
	}
	/**
	 * Sets current mode for all project
	 * can be NO_MODE, REVERSE_MODE or REPOSITORY_MODE
	 * @param mode
	 * @see SowLauncher#getMode()
	 */
	public void setMode(String mode){
		this.mode = mode;
	}
	public void setSower(Sower sower){
		this.sower = sower;
	}

	/**
	 * Runs the sow matching the mode. Any mode other than reverse or repository runs a normal sow.
	 */
	public boolean construct() {
		try{
			if(mode.equals(SowLauncher.REVERSE_MODE)){
				return sower.reverseSows();
			}
			else if(mode.equals(SowLauncher.REPOSITORY_MODE)){
				return sower.sowsFromRepository();
			}
			else{
				return sower.sows();
			}
		}
		catch(SowException e){
			e.printStackTrace();
			return false;
		}
	}
}
