package com.misalin.androidplaybulbcolor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scene list SceneDataManager serializes to scene.dat. Each scene is a map with the keys
 * "name", "filename" and "iconfilename".
 */
public class SceneData implements Serializable {
	private static final long serialVersionUID = 1L;

	ArrayList<HashMap<String, String>> sceneList = new ArrayList<HashMap<String, String>>();

	public SceneData() {
	}

	/**
	 * The names are taken from sceneList each time, in its order, so they always match the scenes
	 * that were saved.
	 */
	public ArrayList<String> getSceneNameArray() {
		ArrayList<String> sceneNameArray = new ArrayList<String>();
		for (HashMap<String, String> sceneData : sceneList) {
			sceneNameArray.add(sceneData.get("name"));
		}
		return sceneNameArray;
	}
}
