/*
 * Keeps the user's scenes, each a string map with "name", "filename" and "iconfilename", inside a
 * SceneData object serialized to scene.dat in the app's external files folder. sceneNameArray
 * holds the scene names in the same order as currentSceneData.sceneList, and every insert or
 * removal touches both lists at the same index so that name lookups find the right map. The
 * constructor builds the paths, makes sure the folder exists and loads the saved data. Each change
 * through setSceneData or deleteSceneData rewrites the whole file. addDefaultValue seeds three
 * scenes, with images copied from raw resources, only when the list is empty.
 */
package com.misalin.androidplaybulbcolor;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SceneDataManager {
	private static String TAG = "SceneData";
	private Context context;
	/**
	 * Starts as a bare file name; the constructor prefixes it with rootPath.
	 */
	private String sceneDataFileWithPath = "scene.dat";	
	private String rootPath = "";
	
	private ArrayList<String> sceneNameArray;
	public SceneData currentSceneData;
	
	public HashMap<String, String> currentSelectedSceneData;
	
	public SceneDataManager(Context context){
		this.context = context;
		
		sceneNameArray = new ArrayList<String>();
		currentSceneData = new SceneData();
		
		// rootPath ends with "/", so file names can be appended directly, e.g. rootPath +
		// "scene_image_0.png".
		rootPath = this.context.getExternalFilesDir(null).getPath() + "/";
		// This gives a doubled slash before scene.dat; java.io.File collapses it, so the path
		// still names the same file.
		sceneDataFileWithPath = rootPath + "/" + sceneDataFileWithPath ;
		
		createPlayBulbDir();
		// When no file exists, the empty SceneData and name list made above are kept.
		loadSceneDataFromFile();
		
	}	
	
	public void createPlayBulbDir(){
		if (!isFoundDataFile(rootPath)){		  
			File DataFolder = new File(rootPath);	
	        DataFolder.mkdir();
		}		
	}
	
	/**
	 * Works for any path, file or folder, not only data files.
	 */
	public boolean isFoundDataFile(String dataFilePathAndName){		
		File mFile = new File(dataFilePathAndName);
		return mFile.exists();		
	}	
	
	public void saveSceneDataToFile(){
		FileOutputStream f;
		try {
			f = new FileOutputStream(sceneDataFileWithPath);
			ObjectOutputStream s;				
			s = new ObjectOutputStream(f);
			// The whole SceneData is written each time, replacing the previous contents of the
			// file.
			s.writeObject(currentSceneData);
			s.close();
			f.close();
			
			Log.d(TAG, "Serialized data is saved in : " + sceneDataFileWithPath);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void loadSceneDataFromFile(){		
		if (!isFoundDataFile(sceneDataFileWithPath)){
			Log.d(TAG, "SceneDataFile Not Found");
			return;
		}
		
		Log.d(TAG, "loadSceneDataFromFile()");
		
		FileInputStream f;
		try {
			f = new FileInputStream(sceneDataFileWithPath);						
			ObjectInputStream s = new ObjectInputStream(f);
			// If reading fails, the empty objects made in the constructor stay in use.
			currentSceneData = (SceneData)s.readObject();
			s.close();
			f.close();			
			
			if (currentSceneData != null){
				// Names come from the loaded object, so lookups by name match the loaded list
				// order.
				sceneNameArray = currentSceneData.getSceneNameArray();
			}
			
		}  catch (IOException e) {			
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Log.d(TAG, "SceneData class not found");
			e.printStackTrace();
			return;
		}
	}
	
	public boolean isNameUsed(String aName){
		if (sceneNameArray == null){
			return false;
		}
		return sceneNameArray.contains(aName);
	}
	
	public int getSceneDataIndex(String aName){
		if (sceneNameArray == null){
			return -1;
		}
		
		// Linear scan for the first match, e.g. names [Rainbow, Reading] and "Reading" give 1; no
		// match gives -1.
		for (int i = 0 ; i < sceneNameArray.size(); i++){
			if (sceneNameArray.get(i).equals(aName))
				return i;
		}
		
        return -1;
	}
	
	public HashMap<String, String> getSceneDataFromName (String aName){
		if (sceneNameArray == null){
			return null;
		}
		
		if (!isNameUsed(aName)){
			return null;
		}

		int index = sceneNameArray.indexOf(aName);
		return getSceneDataFromIndex(index);
	}
	
	public HashMap<String, String> getSceneDataFromIndex(int aIndex){		
		if (sceneNameArray == null){
			return null;
		}
		
		// An index past the end gives null; a found map is also remembered in
		// currentSelectedSceneData.
		if (aIndex >= sceneNameArray.size()){
			return null;
		}
		
		currentSelectedSceneData = currentSceneData.sceneList.get(aIndex);
		return currentSelectedSceneData;
	}
	
	/**
	 * Replaces the scene named oldSceneName at its position, or appends when no scene has that
	 * name, then saves; addDefaultValue passes an unused old name so that each default scene is
	 * appended.
	 */
	public void setSceneData(String oldSceneName, HashMap<String, String> sceneData, boolean isForce){
		if (sceneNameArray == null){
			return;
		}
		
		String name = sceneData.get("name");		
		
		// Without force, refuse a new name that is already used by another scene
		if (!isForce){
			if (isNameUsed(name)){
				// Keeping a scene's own name while editing it passes, e.g. old "Reading" and new
				// "Reading".
				if (!oldSceneName.equals(name)){
					return;
				}
			}
		}
		
		
		
		// Removing and then adding at the same index keeps the scene's place in both lists.
		if (isNameUsed(oldSceneName)){
			int sceneIndex = getSceneDataIndex(oldSceneName);
			currentSceneData.sceneList.remove(sceneIndex);
			currentSceneData.sceneList.add(sceneIndex ,sceneData);			
			
			sceneNameArray.remove(sceneIndex);
			sceneNameArray.add(sceneIndex, name);
		}else{
			currentSceneData.sceneList.add(sceneData);	
			
			sceneNameArray.add(name);
		}
		
		
		saveSceneDataToFile();				
	}
	
	public boolean deleteSceneData(HashMap<String, String> sceneData){
		if (sceneNameArray == null){
			return false;
		}
		String name = sceneData.get("name");
		String fileName = sceneData.get("filename");
		String iconFileName = sceneData.get("iconfilename");
		
		// Both lists lose the same index, so they stay aligned; the image and icon files are
		// deleted before the data file is rewritten.
		if (isNameUsed(name)){
			int sceneIndex = getSceneDataIndex(name);
			currentSceneData.sceneList.remove(sceneIndex);
			sceneNameArray.remove(sceneIndex);
			
			if (isFoundDataFile(rootPath + fileName)){
				new File(rootPath + fileName).delete();
			}
			
			if (isFoundDataFile(rootPath + iconFileName)){
				new File(rootPath + iconFileName).delete();
			}
			
			saveSceneDataToFile();
			return true;
		}
		return false;
	}
	
	public void addDefaultValue(){
		if (currentSceneData == null){			
			return;
		}
		
		if (currentSceneData.sceneList == null){
			return ;
		}
		
		if (currentSceneData.sceneList.size() != 0){ //要是有資料就不用存預設值
			return;
		}
		
		// Builds three scenes whose file names use i = 0 to 2 while the raw resources are numbered
		// 1 to 3, e.g. i = 0 gives "Rainbow" with scene_image_0.png copied from scene_image_1.
		for(int i = 0 ; i < 3 ; i++){
			HashMap<String, String> sceneData = new HashMap<String, String>();
			String name = "";
			String fileName = "scene_image_" + i + ".png";
			String iconFileName = "scene_icon_image_" + i + ".png";
			
			if (i == 0){
				name = "Rainbow";
				copyToFolder(R.raw.scene_image_1, rootPath + fileName);
				copyToFolder(R.raw.scene_icon_image_1, rootPath + iconFileName);
			}
			
			if (i == 1){
				name = "Reading";
				copyToFolder(R.raw.scene_image_2, rootPath + fileName);
				copyToFolder(R.raw.scene_icon_image_2, rootPath + iconFileName);
			}
			
			if (i == 2){
				name = "Sunset";
				copyToFolder(R.raw.scene_image_3, rootPath + fileName);
				copyToFolder(R.raw.scene_icon_image_3, rootPath + iconFileName);
			}
			
			sceneData.put("name", name);
			sceneData.put("filename", fileName);
			sceneData.put("iconfilename", iconFileName);	
			// Force skips the name check, and setSceneData saves the file after each of the three
			// scenes.
			setSceneData("12345",sceneData, true);
		}		
		
		Log.d(TAG, "[addDefaultValue] add data success.");
	}
	
	/**
	 * An existing target is never overwritten. A failed copy leaves no file and gives false.
	 */
	public boolean copyToFolder(int rawResId, String targetPath){
		// An existing file counts as success, and the resource is then not opened.
		if (isFoundDataFile(targetPath)){
			return true;
		}
		
		InputStream in = context.getResources().openRawResource(rawResId);

		File fileout = new File(targetPath);

		if (!fileout.exists()) {
			try {
				OutputStream out = new FileOutputStream(new File(targetPath));

				byte[] buff = new byte[1024];
				int read = 0;

				while ((read = in.read(buff, 0, buff.length)) != -1) {
					out.write(buff, 0, read);
				}

				in.close();
				out.close();
				return true;

			} catch (FileNotFoundException e) {

				Log.i(TAG, "Setup::copyResources - " + e.getMessage());
			} catch (IOException e) {
				Log.i(TAG, "Setup::copyResources - " + e.getMessage());
			}
			// Reached only when an exception stopped the copy, so the partial file is removed.
			fileout.delete();
		}		
		
		return fileout.exists();
	}
	
	public String getDataFilePath(String fileName){
		// No separator is added because rootPath already ends with "/".
		return rootPath + fileName;
	}
	
	public void testDisplayData(){
		if (currentSceneData == null){
			Log.d(TAG, "[testDisplayData] currentSceneData is null.");
		}
		
		if (currentSceneData.sceneList == null){
			Log.d(TAG, "[testDisplayData] currentSceneData.sceneList is null.");
		}
		
		if (currentSceneData.sceneList.size() == 0){
			Log.d(TAG, "[testDisplayData] currentSceneData.sceneList no data occur.");	
		}
		
		Log.d(TAG, "--------------- Scene Data List Start --------------");
		
		// Logs the three keys of each scene in list order.
		for (int i = 0 ; i < currentSceneData.sceneList.size(); i++){
			HashMap<String, String> sceneData = currentSceneData.sceneList.get(i);
			Log.d(TAG, "--------------- Scene Data --------------");
			
			Log.d(TAG, "Name : " + sceneData.get("name"));
			Log.d(TAG, "File Name : " + sceneData.get("filename"));
			Log.d(TAG, "Icon File Name : " + sceneData.get("iconfilename"));
		}
		
		Log.d(TAG, "--------------- Scene Data List End --------------");
	}
	
	public void testDeleteSceneDataFile(){
		File f = new File(sceneDataFileWithPath);
		
		// Deleting the data file makes the next loadSceneDataFromFile find nothing and keep empty
		// data.
		if (f.exists()){
			f.delete();
			Log.d(TAG, "sceneDataFileWithPath Success.");
		}else{
			Log.d(TAG, "sceneDataFileWithPath Failed.");
		}		
	}		
}
