/*
 * Drives the chord layout editor, a grid of twenty chord boxes backed by a layout table in the
 * shared StorageHelper database. Group toggles, modifier buttons and box clicks are handled by
 * separate listener classes. Picking a row in the chord list writes that chord into the currently
 * selected box and previews its name and shape. The options menu opens numbered dialogs (0 load, 1
 * save, 2 help, 3 delete chord, 4 restore) through AndroidUtils.postShowDialog. Backup and restore
 * copy the database file and saved layout files between private app storage and a Solo/Backup
 * folder on external storage.
 */
package com.melnera.Solo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity used for editing chord layouts.
 */
public class LayoutEditorActivity extends ListActivity {
	/**
	 * Box number n (1 to 20) maps to index n-1 here; refreshChordButtons and onListItemClick both
	 * rely on this order.
	 */
	public static final int[] chordButtonIds = {
		R.id.chord_layout_b1, R.id.chord_layout_b2,
		R.id.chord_layout_b3, R.id.chord_layout_b4,
		R.id.chord_layout_b5, R.id.chord_layout_b6,
		R.id.chord_layout_b7, R.id.chord_layout_b8,
		R.id.chord_layout_b9, R.id.chord_layout_b10,
		R.id.chord_layout_b11, R.id.chord_layout_b12,
		R.id.chord_layout_b13, R.id.chord_layout_b14,
		R.id.chord_layout_b15, R.id.chord_layout_b16,
		R.id.chord_layout_b17, R.id.chord_layout_b18,
		R.id.chord_layout_b19, R.id.chord_layout_b20};
	
	public static final String[] noteNames = ChordChart.noteNames;

	/**
	 * Row id of the chord last picked from the list; -1 means no chord is picked, which disables
	 * Edit and Delete in the menu.
	 */
	long selectedRowId = -1;
	
	private Features features = Features.instance;
	/**
	 * Static and replaced on every onCreate, so it always refers to the helper of the most
	 * recently created instance.
	 */
	private static CrashReporter activityHelper;
	
	StorageHelper chordDatabase;
	
	SimpleCursorAdapter cursorAdapter;
	
	ChordBoxBtn selectedChordBox;
	ToggleButton chordGroupButton;
	ImageButton naturalButton;
	
	TextView chordText;
	ChordImage chordImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activityHelper = new CrashReporter();
		activityHelper.register(this);
		
		setContentView(R.layout.chord_layout);

		chordDatabase = StorageHelper.INSTANCE;
		// The database is a shared singleton that onPause closes, so it is opened only when not
		// already open.
		if (!chordDatabase.isOpen())
			chordDatabase.open(getApplicationContext());
		
		View.OnClickListener clickListener = new GroupClickListener(this);
		// The eight group toggles are reached by adding i to the first id, which requires their
		// resource ids to be consecutive.
		for (int i = 0; i < 8; ++i)
			((ToggleButton)findViewById(R.id.chord_group_a + i)).setOnClickListener(clickListener);
		
		clickListener = new ButtonClickListener(this);
		// Same id arithmetic for the three buttons starting at btn_minor.
		for (int i = 0; i < 3; ++i)
			((ImageButton)findViewById(R.id.btn_minor + i)).setOnClickListener(clickListener);

		clickListener = new ChordBoxClickListener(this);
		int[] buttonIds = chordButtonIds;
		for (int i = 0; i < 20; ++i) {
			((ToggleButton)findViewById(buttonIds[i])).setOnClickListener(clickListener);
		}
		
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		chordText = (TextView)findViewById(R.id.chordViewText);
		chordImage = (ChordImage)findViewById(R.id.chordViewImg);

		findViewById(R.id.txtLeftHanded).setVisibility(Settings.instance.leftyChords ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		activityHelper.register(this);
		
		try {
			refreshChordButtons();
			
			// On the first resume nothing is selected yet, so box 1, group C and the natural
			// button become the defaults; later resumes keep the user's choice.
			if (selectedChordBox == null) {
				selectedChordBox = (ChordBoxBtn)findViewById(R.id.chord_layout_b1);
			
				chordGroupButton = (ToggleButton)findViewById(R.id.chord_group_c);
				naturalButton = (ImageButton)findViewById(R.id.btn_natural);
			}
			
			// Re-clicking the selected box lets ChordBoxClickListener rebuild the selection state
			// after the buttons were refreshed from the database.
			selectedChordBox.performClick();
			findViewById(R.id.btmLayout).setVisibility(Settings.instance.enableBottomChordBar ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (Settings.instance.showChordsMenuHint)
			Toast.makeText(this, "Press menu button for more options", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The shared database is closed whenever the activity leaves the foreground.
		chordDatabase.close();
		activityHelper.unregister();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activityHelper.unregister();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
			
		this.getMenuInflater().inflate(R.menu.chord_chart_menu, menu);
		
		return true;
	}
 	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		
		// add new button
		case R.id.menu_chord_add_new: {
			Intent addNewIntent = new Intent(this, ChordEditorActivity.class);
			addNewIntent.putExtra("Activity Type", R.id.menu_chord_add_new);
			startActivity(addNewIntent);
			return true;
		}
		
		// edit selected button
		case R.id.menu_chord_edit: {
			Intent editIntent = new Intent(this, ChordEditorActivity.class);
			editIntent.putExtra("Activity Type", R.id.menu_chord_edit);
			// Columns read from a chord row throughout this class: 1 is the group, 2 the name, 3
			// the signature.
			Cursor cursor = chordDatabase.queryChordById(selectedRowId);
			editIntent.putExtra("RowId", selectedRowId);
			editIntent.putExtra("Signature", cursor.getString(3));
			editIntent.putExtra("Group", cursor.getString(1));
			editIntent.putExtra("ChordName", cursor.getString(2));
			cursor.close();
			startActivity(editIntent);
			return true;
		}
		
		// delete selected chord button
		case R.id.menu_chord_del: {
			AndroidUtils.postShowDialog(this, 3);
			return true;
		}
		
		case R.id.menu_bak_backup: {
			boolean result = false;
			File root = Environment.getExternalStorageDirectory();
			
		    try {
		        if (root.canWrite()){
		        	// The database is closed before its file is copied and reopened after the try
		        	// block, whatever the outcome.
		        	chordDatabase.close();
		        	
		        	String destination = root.getAbsolutePath() + "/Solo/Backup/";
		        	
		        	File dir = new File(destination);
		        	if (dir.exists()) {
		        		// wipe contents first
		        		File[] files = dir.listFiles();
		        		for (int i = 0; i < files.length; ++i) {
		        			files[i].delete();
		        		}
		        	} else {
		        		dir.mkdirs();
		        	}
		        	
		        	List<String> filenames = new ArrayList<String>(Arrays.asList(chordDatabase.listSavedFiles()));
		        	// GuitarData is appended last, so only the final index is read from the
		        	// database directory; every earlier name is a saved layout in the files
		        	// directory.
		        	filenames.add("GuitarData");
			        int numBacked = filenames.size();
			        
			        for (int i = 0; i < numBacked; ++i) {
			        	String source = i < numBacked - 1 ? getFilesDir() + "/" 
			        			: getDatabasePath("GuitarData").getParent() + "/";
			        	source += filenames.get(i);
			        	File currentDB = new File(source);
						File backupDB = new File(destination + filenames.get(i));
						
						FileChannel src = new FileInputStream(currentDB).getChannel();
					    FileChannel dst = null;
					    
					    try {
						    dst = new FileOutputStream(backupDB).getChannel();
						    src.transferTo(0, src.size(), dst);
					    } finally {
					    	if (src != null)
					    		src.close();
					    	if (dst != null)
					    		dst.close();
					    }
				    }
					// Because GuitarData is always appended, numBacked is at least 1, so result
					// becomes true exactly when every copy finished without throwing.
					result = numBacked > 0;
				}
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    
		    chordDatabase.open(getApplicationContext());
		    
			Toast.makeText(this, result ? "Backup successful" : "Backup failed", Toast.LENGTH_SHORT).show();
			
			return true;
		}
		
		case R.id.menu_bak_restore: {
			AndroidUtils.postShowDialog(this, 4);
			
			return true;
		}
		
		case R.id.menu_help: {
			AndroidUtils.postShowDialog(this, 2);
			return true;
		}
		
		case R.id.menu_clear_layout: {
			chordDatabase.resetLayout();
			refreshChordButtons();
			return true;
		}
		
		case R.id.menu_load_layout: {
			AndroidUtils.postShowDialog(this, 0);
			return true;
		}
		
		case R.id.menu_save_layout: {
			features.verifyLicense();
			AndroidUtils.postShowDialog(this, 1);
			return true;
		}
		}

		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		MenuItem editChordItem = menu.getItem(0);
		// The menu is rebuilt on each opening, so Edit and Delete reflect the current selection.
		boolean selectedIsValid = (selectedRowId != -1);
		
		String currentName = "(Chord Deleted)";
		if (selectedIsValid) {
			Cursor cursor = chordDatabase.queryChordById(selectedRowId);
			currentName = cursor.getString(2);
			cursor.close();
		}
		
		// A box set to the placeholder chord named Disabled cannot be edited or deleted either.
		if (currentName.equals("Disabled"))
			selectedIsValid = false;
		
		SubMenu editChordMenu = editChordItem.getSubMenu();
		// Submenu items 1 and 2 are Edit and Delete; their titles carry the chord name, e.g. Edit
		// Am7.
		editChordMenu.getItem(1).setEnabled(selectedIsValid).setTitle("Edit " + currentName);		
		editChordMenu.getItem(2).setEnabled(selectedIsValid).setTitle("Delete " + currentName);
		
		if (Settings.instance.showChordsMenuHint) {
			// Opening the menu once turns the hint off for good by writing the preference.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			editor.putBoolean("ShowChordsMenuHint", false);
			editor.commit();
		}
		
		Features.stripLayerIcon(menu.getItem(5));
		Features.stripLayerIcon(menu.getItem(0));
		
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// load layout
		case 0: {
			// Layout names come from the database helper; with none saved, a padded text view
			// explains that instead of an empty list.
			CharSequence[] layouts = chordDatabase.listSavedFiles();
			
			TextView noSavedLayouts = null;
			if (layouts == null || layouts.length == 0) {
				noSavedLayouts = new TextView(this);
				noSavedLayouts.setText(R.string.no_layouts_saved);
				noSavedLayouts.setPadding(5, 5, 5, 5);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_upload)
			.setTitle(R.string.load_layout_dialog_title)
			.setItems(layouts, new LoadLayoutListener(this, layouts))
			.setView(noSavedLayouts)
			.setNegativeButton(android.R.string.cancel, null);
			dialog = builder.create();
			break;
		}
		
		// save layout
		case 1: {
			// Clicking an existing layout name fills the name field via SaveLayoutChoiceListener;
			// Save and Delete both read the whole dialog view.
			CharSequence[] layouts = chordDatabase.listSavedFiles();
			
			View saveLayoutDialogLayout = LayoutInflater.from(getApplicationContext())
			.inflate(R.layout.save_layout_dialog, (ViewGroup)findViewById(R.id.dialog_save_layout_root));

			EditText layoutNameEdit = (EditText)saveLayoutDialogLayout.findViewById(R.id.dialog_layoutname_edit);
			// the list lies in the dialog's own view, where it keeps to the room beside the name field
			ListView layoutList = (ListView)saveLayoutDialogLayout.findViewById(R.id.dialog_layout_list);
			layoutList.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_single_choice, layouts));
			layoutList.setOnItemClickListener(new SaveLayoutChoiceListener(this, layoutNameEdit, layouts));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_save)
			.setTitle(R.string.save_layout_dialog_title)
			.setView(saveLayoutDialogLayout)
			.setPositiveButton(R.string.save, new SaveLayoutListener(this, saveLayoutDialogLayout))
			.setNeutralButton(R.string.delete, new DeleteLayoutListener(this, saveLayoutDialogLayout))
			.setNegativeButton(android.R.string.cancel, null);

			dialog = builder.create();
			break;
		}
		
		// help
		case 2: {
			View helpDialog = LayoutInflater.from(this)
			.inflate(R.layout.help_chords, (ViewGroup)findViewById(R.id.help_dialog_root));
			
			dialog = new AlertDialog.Builder(this)
			.setView(helpDialog)
			.setTitle("Chord Library Help")
			.setPositiveButton(android.R.string.ok, null)
			.create();
			break;
		}
		
		// delete chord confirmation
		case 3:
			// This message is a default; onPrepareDialog replaces it with the chord's name on
			// every showing.
			dialog = new AlertDialog.Builder(this)
	    	.setTitle("Confirm Delete")
	    	.setMessage("Are you sure you want to delete this chord?")
	    	.setPositiveButton(android.R.string.ok, new DeleteChordListener(this))
	    	.setNegativeButton(android.R.string.cancel, null)
	    	.create();
			break;
		// restore confirmation
		case 4:
	    	dialog = new AlertDialog.Builder(this)
	    	.setTitle("Confirm Restore")
	    	.setMessage("Are you sure you want to restore chords and layouts?" +
	    			"\n\nThis means that your entire chord library would be replaced with your backup" +
	    			" copy and you would lose any custom chords created or edited since you made your last backup." +
	    			"  New layouts created since your last backup will still be available, but any changes made to" +
	    			" layouts that were also backed up will be replaced with the backup copy.")
	    	.setPositiveButton(android.R.string.ok, new RestoreConfirmListener(this))
	    	.setNegativeButton(android.R.string.cancel, null)
	    	.create();
			break;
		
		// Id DIALOG_REWARDS is reused in onPrepareDialog so the rewards dialog can be refreshed on each
		// showing.
		case Features.DIALOG_REWARDS:
			dialog = features.showRewardsDialog(this, null);
			break;
		// This id is handled by the crash reporter's own dialog.
		case 1234567890:
			dialog = activityHelper.createDialog();
			break;
		}

		// Every dialog created here runs full screen; the ids handled above each assign a dialog
		// before this line.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 3: {
			// onCreateDialog builds dialog 3 only once and caches it, so the message naming the
			// selected chord is rewritten each time it is shown.
			Cursor cursor = chordDatabase.queryChordById(selectedRowId);
			String chordName = cursor.getString(2);
			cursor.close();
			((AlertDialog)dialog).setMessage("Are you sure you want to permanently delete " + chordName 
					+ " from the chord library?\n\n(Set this button to 'Disabled' in the X group if you just want to remove the chord from the layout)");
			break;
		}
		case Features.DIALOG_REWARDS:
			features.showRewardsDialog(this, dialog);
			break;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		selectedRowId = id;
		
		Cursor cur = chordDatabase.queryChordById(id);
		String newChordName = cur.getString(2);
		String newChordSig = cur.getString(3);
		String newChordGroup = cur.getString(1);
		cur.close();
		
		int btnId = selectedChordBox.getId();
		// Converts the selected box's view id to a 1-based box number, assuming ids are
		// consecutive within b1 to b10 and within b11 to b20. Example: b13 gives 13 - 11 + 10 + 1
		// = 13, and b4 gives 4 - 1 + 1 = 4.
		int boxNum = (btnId < R.id.chord_layout_b11 ? btnId - R.id.chord_layout_b1
				: btnId - R.id.chord_layout_b11 + 10) + 1;
		// The layout row is updated first, then the button text from the same values, so screen
		// and database agree.
		chordDatabase.updateLayout(boxNum, newChordGroup, newChordName, newChordSig);
		setChordButtonText(chordButtonIds[boxNum-1], newChordName);
		
		chordText.setText(newChordName);
		// The preview follows the left-handed setting, matching the left-handed label set up in
		// onCreate.
		chordImage.setChord(newChordSig, false, Settings.instance.leftyChords);
	}
	
	/**
	 * Fills the chord list with the chords of the given group, replacing the previously managed cursor.
	 */
	void showChordList(String group) {
		Cursor oldCursor = null;
		if (cursorAdapter != null)
			oldCursor = cursorAdapter.getCursor();
		
		Cursor newCursor = chordDatabase.queryChordsByGroup(group);
		// When the helper returns the same cursor, it stays managed as is; otherwise the old one
		// is released and closed so the activity never manages a closed cursor.
		if (!newCursor.equals(oldCursor)) {
			if (oldCursor != null) {
				stopManagingCursor(oldCursor);
				oldCursor.close();
			}
			startManagingCursor(newCursor);
		}
		
		// Title fills the first text line of each row and Signature the second.
		String[] columns = {"Title", "Signature"};
		cursorAdapter = new SimpleCursorAdapter(this, R.layout.list_item_selected_chord, newCursor, columns,
				new int[]{android.R.id.text1, android.R.id.text2});
		setListAdapter(cursorAdapter);
	}
	
	/**
	 * Called to refresh the layout of chord buttons, based on whatever is in the database.
	 * @return - true if any non-disabled chords were found
	 */
	final boolean refreshChordButtons() {
		boolean foundActiveChord = false;
		
		Cursor cur = chordDatabase.queryLayout(); 

		features.verifyLicense();
		
		// Expects the layout query to yield at least twenty rows, one per box in chordButtonIds
		// order; column 2 is the chord name.
		cur.moveToFirst();
		int[] buttonIds = chordButtonIds;
		for (int i = 0; i < 20; ++i) {
			String chordName = cur.getString(2);
			setChordButtonText(buttonIds[i], chordName);
			// Only boxes 11 to 20 count, so the result is true when any of the second ten boxes
			// holds a chord other than the disabled string.
			if (i >= 10 && !foundActiveChord && !chordName.equals(getString(R.string.disabled_strings))) {
				foundActiveChord = true;
			}
			cur.moveToNext();
		}
		
		cur.close();
		
		return foundActiveChord;
	}
	
	private void setChordButtonText(int buttonId, String text) {
		ChordBoxBtn btn = (ChordBoxBtn)findViewById(buttonId);
		// A disabled box shows no text and the off background, unless it is checked, in which case
		// it keeps the normal toggle background.
		boolean disabled = text.equals(getString(R.string.disabled_strings));
		btn.setAllText(disabled ? "" : text);
		btn.setBackgroundResource(disabled && !btn.isChecked() ? R.drawable.btn_chordtoggle_off : R.drawable.btn_chordtoggle);
	}
	
	/**
	 * Called to load chord database and layouts from the SD card backup.
	 * @return - true if the backup was restored
	 */
	public static boolean restoreBackup(Context context) {
		boolean result = false;
		File root = Environment.getExternalStorageDirectory();
	    try {
	        if (root.canRead()) {
	        	// Restore only happens when external storage is readable and the backup folder
	        	// exists; otherwise false is returned without touching any file.
	        	String backupDir = root.getAbsolutePath() + "/Solo/Backup/";
	        	
	        	File dir = new File(backupDir);
	        	if (dir.exists()) {
		        	String destination = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solo/Backup/";
		        	
		    		File backupDest = new File(destination);
		    		// Only names accepted by NoExtensionFilter are restored, sorted
		    		// alphabetically.
		    		String[] filenames = backupDest.list(new NoExtensionFilter());
		    		Arrays.sort(filenames);
		    		List<String> fileList = new ArrayList<String>(Arrays.asList(filenames));
			        int numBacked = fileList.size();
			        
			        for (int i = 0; i < numBacked; ++i) {
			        	CharSequence name = fileList.get(i);
			        	File backupDB = new File(backupDir + name);
			        	
			        	// GuitarData goes back to the database directory and every other name to
			        	// the files directory, mirroring the backup paths; existing files of the
			        	// same name are overwritten.
			        	String dest = name.equals("GuitarData") ? context.getDatabasePath("GuitarData").getParent() + "/" 
			        			: context.getFilesDir() + "/";
			        	File currentDB = new File(dest + name);
			        	
						FileChannel src = new FileInputStream(backupDB).getChannel();
					    FileChannel dst = null;
					    
					    try {
						    dst = new FileOutputStream(currentDB).getChannel();
						    src.transferTo(0, src.size(), dst);
					    } finally {
					    	if (src != null)
					    		src.close();
					    	if (dst != null)
					    		dst.close();
					    }
				    }
				    
					// Set after the loop completes, so a folder with no matching files still
					// reports success, while any copy failure leaves it false.
					result = true;
		        }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return result;
	}
}
