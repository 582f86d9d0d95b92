package track.trak8.service;

import track.trak8.UI.Dashboard;

// Shows the remaining seconds on the dashboard's message button
class BackgroundServiceClosure2x1 implements Runnable {
	 	final BackgroundServiceClosure2 closure;
	 	private final int seconds;

	    BackgroundServiceClosure2x1(BackgroundServiceClosure2 closure, int i){
	          this.closure = closure;
	          seconds = i;
	        }

	    public void run() {
	    	if(Dashboard.instance!=null){
	    		Dashboard.instance.changeTextButtonMessage("["+seconds+"s]");
	    	}
	    }
}
