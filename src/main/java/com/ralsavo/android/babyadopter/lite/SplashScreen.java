package com.ralsavo.android.babyadopter.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.splash);
      
      // Start a new thread that moves on to Main.
      Thread StartGame = new Thread() {
          public void run() {
        	  
        	  // Hide the splash screen and start Main.java
        	  SplashScreen.this.finish();  //exit splash screen
        	  Intent myIntent = new Intent(); //start Main
        	  myIntent.setClassName(getPackageName(), getPackageName() + ".Main");
                startActivity(myIntent);  
                
          }
      };
      StartGame.start();
  }
}
