/*
 * Shows one picture, chosen by a name string, with three draggable items that teach its spelling:
 * one shows and sounds the first letter, one opens a list of letters to tap and hear, and one
 * shows the name in a dialog while a background task spells it aloud. The constructor resolves the
 * picture, name and sound and builds a MainThread, which surfaceCreated starts and
 * surfaceDestroyed stops. Touch handling and the letter dialog share the one player field. The
 * spelling task hides whatever dialog the bug branch last stored.
 */
package kids.crane;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.harvest.R;

import java.util.ArrayList;

import kids.crane.model.ItemLight;
import kids.crane.model.Puzzle;

public class MainGamePanel extends SurfaceView implements
		SurfaceHolder.Callback {

	private static final String TAG = MainGamePanel.class.getSimpleName();
	/**
	 * Replaced by a new MainThread in surfaceCreated whenever the current one is no longer in the
	 * NEW state.
	 */
	private MainThread thread;
	/**
	 * Player shared by touch sounds and the letter-list clicks; each user releases the old one
	 * before creating the next, and surfaceDestroyed releases it.
	 */
	MediaPlayer mp;
	ItemLight monster;
	ItemLight ghost;
	/**
	 * Holds the chosen name and background drawable that the other items' branches and onDraw
	 * read; onDraw never draws bee itself.
	 */
	ItemLight bee;
	ItemLight bug;
	/**
	 * Set by the bug branch and hidden by PlaySound.onPostExecute once spelling ends.
	 */
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	ArrayList<Puzzle> newList;

	/**
	 * Any string not matched below, null included, keeps the Rooster defaults, because equals is
	 * called on the literal; "Crane", for example, gives the oncemore sound, the name "Crop" and
	 * the crop drawable.
	 */
	public MainGamePanel(Context context, String nAnimal) {
		super(context);

		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);

		Integer sound = R.raw.rooster;
		
		String name = "Rooster";
		Integer bitmapName = R.drawable.rooster;
		// These five checks are separate ifs ahead of the else-if chain, but because every
		// compared string differs, at most one block of either group runs.
		if ("Bulldozer".equals(nAnimal)) {
			sound = R.raw.oncemore;
			name = "Field";
			bitmapName = R.drawable.field;
		}
		if ("Crane".equals(nAnimal)) {
			sound = R.raw.oncemore;
			name = "Crop";
			bitmapName = R.drawable.crop;
		}
		if ("Excavator".equals(nAnimal)) {
			sound = R.raw.oncemore;
			name = "Sugarcane";
			bitmapName = R.drawable.sugarcane;
		}
		if ("Tractor".equals(nAnimal)) {
			sound = R.raw.oncemore;
			name = "Tractor";
			bitmapName = R.drawable.tractor;
		}
		if ("Truck".equals(nAnimal)) {
			sound = R.raw.oncemore;
			name = "Harvester";
			bitmapName = R.drawable.harvester;
		}

		if ("Cows".equals(nAnimal)) {
			sound = R.raw.cows;
			name = "Cows";
			bitmapName = R.drawable.cows;
		} else if ("Bear".equals(nAnimal)) {
			sound = R.raw.bear;
			name = "Bear";
			bitmapName = R.drawable.bear;
		} else if ("Cat".equals(nAnimal)) {
			sound = R.raw.cat;
			name = "Cat";
			bitmapName = R.drawable.cat;
		} else if ("Crocodile".equals(nAnimal)) {
			sound = R.raw.crocodile;
			name = "Crocodile";
			bitmapName = R.drawable.crocodile;
		} else if ("Donkey".equals(nAnimal)) {
			sound = R.raw.donkey;
			name = "Donkey";
			bitmapName = R.drawable.donkey;
		}else if ("Elephant".equals(nAnimal)) {
			sound = R.raw.elephant;
			name = "Elephant";
			bitmapName = R.drawable.elephant;
		}else if ("Giraffe".equals(nAnimal)) {
			sound = R.raw.giraffe;
			name = "Giraffe";
			bitmapName = R.drawable.giraffe;
		}else if ("Duck".equals(nAnimal)) {
			sound = R.raw.duck;
			name = "Duck";
			bitmapName = R.drawable.duck;
		}else if ("Horse".equals(nAnimal)) {
			sound = R.raw.horse;
			name = "Horse";
			bitmapName = R.drawable.horse;
		}else if ("Hen".equals(nAnimal)) {
			sound = R.raw.hen;
			name = "Hen";
			bitmapName = R.drawable.hen;
		} else if ("Cow".equals(nAnimal)) {
			sound = R.raw.cow;
			name = "Cow";
			bitmapName = R.drawable.cow;
		} else if ("PolarBear".equals(nAnimal)) {
			sound = R.raw.polarbear;
			name = "PolarBear";
			bitmapName = R.drawable.polarbear2;
		} else if ("Kangaroo".equals(nAnimal)) {
			sound = R.raw.kangaroo;
			name = "Kangaroo";
			bitmapName = R.drawable.kangaroo3;
		} else if ("Tiger".equals(nAnimal)) {
			sound = R.raw.tiger;
			name = "Tiger";
			bitmapName = R.drawable.tiger;
		}

        // 초기화

        monster = new ItemLight(R.drawable.button_elephant , 0, 0,  sound);

        ghost = new ItemLight(R.drawable.button_ostrich, 0, 0,  sound);

        bee = new ItemLight(R.drawable.button_giraffe, 0, 0, sound);
        // Only bee carries the name and background, so every branch that spells or draws reads
        // them from bee.
        bee.name = name;
        bee.bName = bitmapName;

        bug = new ItemLight(R.drawable.button_giraffe, 0, 0,  sound);
 
		// create the game loop thread
		thread = new MainThread(getHolder(), this);

		// make the GamePanel focusable so it can handle events
		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void update() {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "The Surface is being created " + thread.getState());
		if (thread.getState()==Thread.State.NEW) {
			// at this point the surface is created and
			// we can safely start the game loop
			thread.setRunning(true);
			thread.start();
		} else {
			// a finished thread cannot be restarted, so create a new one
			thread = new MainThread(this.getHolder(), this);
			thread.setRunning(true);
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "The Surface is being destroyed");
		// tell the thread to shut down and wait for it to finish
		// this is a clean shutdown
		this.destroyDrawingCache();
		boolean retry = true;
		// Only the touch player is released here; the letters in PlaySound use a player of their
		// own.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		thread.setRunning(false);
		// join is retried after every interruption, so this method returns only once the loop
		// thread has ended.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}
		Log.d(TAG, "Thread was shut down cleanly");
	}
	
    // plays the sound of each letter of the given names one after another
    private class PlaySound extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... names) {
			// Ends as the last name passed, or empty when no names are given.
			String response = "";
			// the letters play on a player of their own, so the touches' player is never released here
			MediaPlayer mp = null;
			for (String animal:names) {
				response = animal;
				for(int i =0; i < animal.length(); i++){
					try {
						// Each letter is looked up as a raw resource named by its lowercase form,
						// so 'C' in "Cat" plays raw "c"; any exception for one letter is caught,
						// so the remaining letters still play.
						int r = getResources().getIdentifier(Character.toString(animal.charAt(i)).toLowerCase(), "raw", getContext().getPackageName());
						if (mp != null) {
							mp.release();
						}
						mp = MediaPlayer.create(getContext(), r);
						mp.start();
				        // Waits until the letter finishes before the next one starts, so letters
				        // play in order without overlapping.
				        while(mp.isPlaying()){
				        }
						if (mp != null) {
							mp.release();
						}
					 }catch (Exception e) {
						 e.printStackTrace();
					 }
				}
			}
	        return response;
		}
	     @Override
	     protected void onPostExecute(String result) {
	 		// Runs on the UI thread after every letter has played.
	 		alertDialog.hide();
	     }
    	
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Default for a press that lands on no item; it equals the chosen sound, because every
		// item was built with it.
		int r = ghost.sound;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {



			// Passes the press position to three of the items; the isTouched checks below then
			// decide which branches run.
			monster.handleActionDown((int)event.getX(), (int)event.getY(), getResources());
			ghost.handleActionDown((int)event.getX(), (int)event.getY(), getResources());
			bug.handleActionDown((int)event.getX(), (int)event.getY(), getResources());

			// The branches run in the order monster, ghost, bug, and each overwrites r, so when
			// several are touched, the last matching one decides what plays.
			if(monster.isTouched()){
				// show the first letter in a large toast
				Toast toast = new Toast(getContext());
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.toast_layout,
				  		findViewById(R.id.toast_layout_root));

				ImageView image = layout.findViewById(R.id.image);
				image.setImageResource(R.drawable.button_elephant);
				
				TextView text = layout.findViewById(R.id.text);
				text.setText(bee.name.charAt(0) + " ");
				text.setTextSize(96);
				

				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();	
				
				
				// onDraw forces bee.show back to false on every call, so only the ghost and bug
				// flips last.
				ghost.show = !ghost.show;
				bee.show =!bee.show;
				bug.show = !bug.show;
				// Plays the first letter, e.g. raw "c" for "Crop".
				r = getResources().getIdentifier(Character.toString(bee.name.charAt(0)).toLowerCase(), "raw",getContext().getPackageName());
			}
			
			if(ghost.isTouched()){
				r = ghost.sound;

				Toast toast = new Toast(getContext());
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.toast_layout,
				  		findViewById(R.id.toast_layout_root));

				ImageView image = layout.findViewById(R.id.image);
				image.setImageResource(R.drawable.button_ostrich);
								
				// One uppercase entry per letter, e.g. "Cat" gives C, A, T; the click handler
				// lowercases them again to find the raw sound.
				final CharSequence[] items  = new String[bee.name.length()];
				
				
				for(int i =0; i < bee.name.length(); i++){
			    	 items[i] = Character.toString(bee.name.charAt(i)).toUpperCase();
			     } 
			     

			     // Creating and Building the Dialog 
			     AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			     builder.setTitle("Pick a Letter");
			     // -1 starts the list with no letter selected.
			     builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

				          public void onClick(DialogInterface dialog, int item) {
				        		  // Uses the shared player, so a letter tap cuts off whatever the
				        		  // last touch started.
				        		  int r = getResources().getIdentifier( ((String) items[item]).toLowerCase(),  "raw", getContext().getPackageName());
				       			if(mp != null){
				       				mp.release();
				    			}
				         		mp = MediaPlayer.create(getContext(), r);
				    			mp.start();
				    			
				    			Toast.makeText(getContext(), items[item] , Toast.LENGTH_SHORT).show();
				    	    	

				          }
				      });
			      
			     AlertDialog alert = builder.create();
			     alert.show();
			     
					TextView text = layout.findViewById(R.id.text);
					// For "Cat" this reads "C like Cat".
					text.setText(bee.name.charAt(0) +" like " + bee.name);
					text.setTextSize(30);

					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();				 
			}



			if(bee.isTouched()){
				r = bee.sound;
			}
			if(bug.isTouched()){
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.toast_layout,
				  		findViewById(R.id.toast_layout_root));

				TextView text = layout.findViewById(R.id.text);
				text.setText(bee.name);
				text.setTextSize(40);
				
				ImageView image = layout.findViewById(R.id.image);
				image.setImageResource(R.drawable.button_giraffe);

				
				builder = new AlertDialog.Builder(getContext());
				builder.setView(layout);
	
				alertDialog = builder.create();
				
				
				alertDialog.show();
				
				
				// The letters play off the UI thread; when they finish, the task hides
				// alertDialog.
				PlaySound task = new PlaySound();
				task.execute(bee.name);

				// The item sound plays on the shared player alongside the task's letters.
				r = bug.sound;
			}

			// Releasing before each create keeps a single live player however many presses arrive.
			if(mp != null){
				mp.release();
			}
			mp = MediaPlayer.create(getContext(), r);
			// create returns null when the resource cannot be played, e.g. when getIdentifier
			// found no letter sound and returned 0.
			if(mp != null){
				mp.start();
			}
			
		}

		// Dragging moves every item still marked touched to the finger, and once moved from (0,0),
		// onDraw uses the stored position.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if(monster.isTouched()){
				monster.setX((int)event.getX());
				monster.setY((int)event.getY());
			}
			if(ghost.isTouched()){
				ghost.setX((int)event.getX());
				ghost.setY((int)event.getY());
			}
			if(bee.isTouched()){
				bee.setX((int)event.getX());
				bee.setY((int)event.getY());
			}
			if(bug.isTouched()){
				bug.setX((int)event.getX());
				bug.setY((int)event.getY());
			}
		}
		// Clearing touched ends the drag, so later moves leave the item where it was let go.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(ghost.isTouched()){
				ghost.setTouched(false);
			}
			if(monster.isTouched()){
				monster.setTouched(false);
			}
			if(bee.isTouched()){
				bee.setTouched(false);
			}
			if(bug.isTouched()){
				bug.setTouched(false);
			}
		}


		// Returning true claims the gesture, so the move and up events above keep arriving.
		return true;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// draws the background picture scaled to the canvas, then the buttons
		if(canvas != null){
			// The background is decoded and scaled to the canvas on every call and recycled
			// straight after drawing.
			Bitmap myBitmap = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(
							getResources(), bee.bName), canvas.getWidth(), canvas.getHeight(), false);
			
			if(!myBitmap.isRecycled()){
				canvas.drawBitmap(myBitmap, 0,0, null);
			}
			myBitmap.recycle();
			
			bee.show = false;
			// Multiplying before dividing keeps this exact: a 1920-pixel canvas gives 7680 / 4 =
			// 1920, the full height.
			ghost.hideY = canvas.getHeight() * 4/4;
			bee.hideY = canvas.getHeight() * 4/4;
			bug.hideY = canvas.getHeight() * 4/4;
			
			// Unplaced items go in a row a fifth of the way down: on a 1080x1920 canvas, monster
			// is drawn at (270, 384), bug at (540, 384) and ghost at (810, 384).
			if(monster.getX()== 0 && monster.getY() == 0){
				monster.draw(canvas, canvas.getWidth() / 4, canvas.getHeight() / 5, getResources());
			}else {
				monster.draw(canvas, getResources());
			}
			
			if(ghost.getX()== 0 && ghost.getY() == 0){
				ghost.draw(canvas, canvas.getWidth() * 3 / 4, canvas.getHeight() / 5, getResources());
			}else {
				ghost.draw(canvas, getResources());
			}

			if(bug.getX()== 0 && bug.getY() == 0){
				bug.draw(canvas, canvas.getWidth() * 2 /4, canvas.getHeight() / 5, getResources());
			}else {
				bug.draw(canvas, getResources());
			}
		}
	}
}
