/*
 * Keeps named groups of devices in the default SharedPreferences and mirrors the group being
 * worked on in three parallel in-memory lists. Each group is one preference whose key is the group
 * name plus groupTagPattern. Its value is a comma-terminated list of entries, each holding
 * address, name and UUID joined by addrNameTagPattern. presetGroupName rebuilds the cached name
 * list from the preference keys. isDuplicateGroupName reads only that cache, so addGroup,
 * changeGroup and removeGroup refresh it after committing. Device methods load the group through
 * getGroupDeviceAddrArray, change the lists, then write the whole group back with a synchronous
 * commit.
 */
package com.misalin.androidplaybulbcolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class GroupManager {
    private static final String TAG = "GroupManager";
    Context contexts;

    SharedPreferences   prefs;
    /**
     * Name of the group last loaded by getGroupDeviceAddrArray; it follows a rename and is reset
     * to empty when that group is removed.
     */
    private String      currentGroupName    = "";
    private static final String groupTagPattern = "__|||__";
    private static final String addrNameTagPattern = "__:::__";
    /**
     * Cached group names in the iteration order of the preference map, not sorted; rebuilt only by
     * presetGroupName.
     */
    private ArrayList<String> groupNameArray            = new ArrayList<String>();
    /**
     * The address, name and UUID lists are parallel: index i of each describes the same device, so
     * every edit must keep their sizes and order in step.
     */
    private ArrayList<String> groupDeviceAddrArray      = new ArrayList<String>();
    private ArrayList<String> groupDeviceNameArray      = new ArrayList<String>();
    private ArrayList<String> groupDeviceUUIDArray      = new ArrayList<String>();

    public GroupManager(Context c){
        contexts = c;
        prefs = PreferenceManager.getDefaultSharedPreferences(contexts);
        presetGroupName();
    }
    /**
     * Leaves prefs null, so isDuplicateGroupName and every method that checks prefs return false.
     */
    public GroupManager(){
    }

    /**
     * After this the lists and prefs are null, so any later call that touches them throws
     * NullPointerException.
     */
    public void onDestroy(){
        groupNameArray.clear();
        groupDeviceAddrArray.clear();
        groupDeviceNameArray.clear();
        groupDeviceUUIDArray.clear();
        currentGroupName = "";
        prefs = null;
        contexts = null;
        groupNameArray = null;
        groupDeviceAddrArray = null;
        groupDeviceNameArray = null;
        groupDeviceUUIDArray = null;
    }

    // Preset all group name
    public void presetGroupName(){
        // A key such as "Kitchen__|||__" yields "Kitchen"; keys without the tag belong to other
        // settings and are skipped.
        if ( prefs == null )
            return;
        if ( prefs.getAll() == null )
            return;

        groupNameArray.clear();
        for(Map.Entry<String,?> entry : prefs.getAll().entrySet()){
            if ( !entry.getKey().contains(groupTagPattern) )
                continue;
            String target = entry.getKey();
            int p = target.indexOf(groupTagPattern);
            groupNameArray.add(target.substring(0, p));
        }
    }

    public ArrayList<String> getGroupNameArray(){
        return groupNameArray;
    }

    public ArrayList<String> getGroupDeviceAddrArray(){
        return groupDeviceAddrArray;
    }
    /**
     * Reloads the three device lists from the stored string for _groupName and makes it the
     * current group. A group missing from the cached name list leaves all three lists empty and
     * does not change currentGroupName.
     */
    public ArrayList<String> getGroupDeviceAddrArray(String _groupName){
        Log.d("ASDFG", "Org: " + prefs.getString(_groupName + groupTagPattern, ""));
        // Clearing first means a group with no devices, or an unknown one, never shows the
        // previous group's entries.
        groupDeviceAddrArray.clear();
        groupDeviceNameArray.clear();
        groupDeviceUUIDArray.clear();
        if ( !isDuplicateGroupName(_groupName) )
            return groupDeviceAddrArray;
        // A stored "A__:::__Lamp__:::__u1,B__:::__Bulb__:::__," gives two entries; an empty value
        // makes the helper return null, so the group loads with no devices.
        ArrayList<String> data = convertStringToArrayList(prefs.getString(_groupName + groupTagPattern, ""));
        ArrayList<String> _groupDeviceAddrArray = new ArrayList<String>();
        ArrayList<String> _groupDeviceNameArray = new ArrayList<String>();
        ArrayList<String> _groupDeviceUUIDArray = new ArrayList<String>();
        if ( data != null ) {
            for (int i = 0; i < data.size(); i++) {
                ArrayList<String> fields = new ArrayList<String>();
                // Each entry needs all three fields; with fewer parts, get(1) or get(2) throws. An
                // empty UUID at the end is kept as "".
                Collections.addAll(fields, data.get(i).split(addrNameTagPattern, -1));

                _groupDeviceAddrArray.add(fields.get(0));
                _groupDeviceNameArray.add(fields.get(1));
                _groupDeviceUUIDArray.add(fields.get(2));
            }
            // Rows are parsed into temporaries and appended only after every entry succeeded, so
            // an entry that throws leaves the shared lists empty rather than partly filled.
            groupDeviceAddrArray.addAll(_groupDeviceAddrArray);
            groupDeviceNameArray.addAll(_groupDeviceNameArray);
            groupDeviceUUIDArray.addAll(_groupDeviceUUIDArray);
        }

        currentGroupName = _groupName;
        return groupDeviceAddrArray;
    }

    public ArrayList<String> getGroupDeviceNameArray(){
        return groupDeviceNameArray;
    }
    public ArrayList<String> getGroupDeviceUUIDArray(){return groupDeviceUUIDArray;}

    /**
     * Loads the group as a side effect, so the current group and all three lists change.
     */
    public String getGroupDeviceAddrArrayString(String _groupName){
        ArrayList<String> data = getGroupDeviceAddrArray( _groupName );
        return convertArrayListToString(data);
    }
    /**
     * Serialises whichever UUID list was last loaded or written; it does not reload a group.
     */
    public String getGroupDeviceUUIDArrayString(){
        return convertArrayListToString(groupDeviceUUIDArray);
    }

    /**
     * Returns the group's addresses with those named in _deviceArray first, in that array's order,
     * then the rest in stored order; stored A,B,C with _deviceArray C,X,A gives "C,A,B,". Entries
     * like X that are not in the group are dropped.
     */
    public String getOrganizedGroupDeviceAddrArrayString(String _groupName, String[] _deviceArray){
        ArrayList<String> data = getGroupDeviceAddrArray( _groupName );
        ArrayList<String> result = new ArrayList<String>();

        for(int i=0;i<_deviceArray.length;i++){
            if ( data.contains(_deviceArray[i]) )
                result.add(_deviceArray[i]);
        }
        for(int i=0;i<data.size();i++){
            if ( !result.contains(data.get(i)) )
                result.add(data.get(i));
        }
        return convertArrayListToString(result);
    }

    /**
     * Despite the name, this tests whether _name is an existing group, and it uses only the cached
     * list, so it is current only after presetGroupName.
     */
    public boolean isDuplicateGroupName(String _name){
        if ( prefs == null )
            return false;
        if ( !groupNameArray.contains(_name) )
            return false;
        return true;
    }

    public boolean addGroup(String _name){
        if ( prefs == null )
            return false;
        if ( isDuplicateGroupName(_name) )
            return false;
        SharedPreferences.Editor editor = prefs.edit();
        // An empty value marks a group with no devices.
        editor.putString(_name + groupTagPattern, "");
        // commit writes synchronously, so the new key is in the map before presetGroupName reads
        // it back.
        editor.commit();
        presetGroupName();
        return true;
    }

    public boolean changeGroup(String _from, String _to){
        if ( prefs == null )
            return false;
        if ( !isDuplicateGroupName(_from) )
            return false;
        if ( isDuplicateGroupName(_to) )
            return false;
        // The removal of the old key and the write of the new one share one editor, so a single
        // commit moves the device string to the new name.
        String  _temp = prefs.getString(_from + groupTagPattern, "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(_from + groupTagPattern);
        editor.putString(_to + groupTagPattern, _temp);
        editor.commit();

        if ( currentGroupName.equals(_from))
            currentGroupName = _to;
        presetGroupName();
        return true;
    }

    public boolean removeGroup(String _name){
        if ( prefs == null )
            return false;
        if ( !isDuplicateGroupName(_name) )
            return false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(_name + groupTagPattern);
        editor.commit();
        if ( currentGroupName.equals(_name) )
            currentGroupName = "";
        presetGroupName();
        return true;
    }

    /**
     * Replaces the group's whole device list with the given arrays. names and uuids are indexed by
     * addrs, so each must hold at least addrs.length items. The group only has to be a non-empty
     * name, not a cached one. presetGroupName is not called, so a key created here stays unknown
     * to isDuplicateGroupName until the next refresh.
     */
    public boolean addDeviceAddressFromArrayListWithNamesAndUUIDs(String _groupName, String[] addrs, String[] names, String[] uuids, boolean _dontChangeMapDataCompletely){
        ArrayList   data_addrs = new ArrayList<>(Arrays.asList(addrs));
        ArrayList   data_names = new ArrayList<>(Arrays.asList(names));
        ArrayList   data_uuids = new ArrayList<>(Arrays.asList(uuids));

        if ( prefs == null )
            return false;
        if ( _groupName == null )
            return false;
        if ( _groupName.length() == 0 )
            return false;

        // Called for its side effect of setting currentGroupName when the group is known; the
        // lists it loads are overwritten just below.
        getGroupDeviceAddrArray(_groupName);


        groupDeviceAddrArray.clear();
        groupDeviceAddrArray.addAll(data_addrs);
        groupDeviceNameArray.clear();
        groupDeviceNameArray.addAll(data_names);
        groupDeviceUUIDArray.clear();
        groupDeviceUUIDArray.addAll(data_uuids);

        // With no addresses the group is stored as empty and false is returned, even though the
        // write happened.
        if ( addrs.length == 0 ) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(_groupName + groupTagPattern, "");
            editor.commit();
            return false;
        }

        ArrayList<String>   StringArrayList = new ArrayList<String>();
        for(int i=0;i < addrs.length;i++){
            StringArrayList.add(addrs[i] + addrNameTagPattern + names[i] + addrNameTagPattern + uuids[i]);
        }
        String tempString2Put = convertArrayListToString(StringArrayList);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(_groupName + groupTagPattern, tempString2Put);
        editor.commit();

        // When set, the lists are reloaded from the committed string; for a group not in the
        // cached name list this leaves them empty.
        if ( _dontChangeMapDataCompletely )
            getGroupDeviceAddrArray(_groupName);
        return true;
    }

    /**
     * Appends one device unless its address is already in the group, then rewrites the whole group
     * string.
     */
    public boolean addDeviceAddressWithNameAndUUID(String _groupName, String _addr, String _name, String _uuid, boolean _dontChangeMapDataCompletely){
        if ( prefs == null )
            return false;
        if ( !isDuplicateGroupName(_groupName) )
            return false;

        getGroupDeviceAddrArray(_groupName);
        if ( groupDeviceAddrArray.contains(_addr) )
            return false;

        getGroupDeviceAddrArray(_groupName);
        groupDeviceAddrArray.add(_addr);
        groupDeviceNameArray.add(_name);
        groupDeviceUUIDArray.add(_uuid);

        ArrayList<String>   StringArrayList = new ArrayList<String>();
        // The string is rebuilt from all three lists, so they must be the same length or get(i)
        // throws.
        for(int i=0;i<groupDeviceAddrArray.size();i++){
            StringArrayList.add(groupDeviceAddrArray.get(i) + addrNameTagPattern + groupDeviceNameArray.get(i) + addrNameTagPattern + groupDeviceUUIDArray.get(i));
        }
        String tempString2Put = convertArrayListToString(StringArrayList);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(_groupName + groupTagPattern, tempString2Put);
        editor.commit();

        return true;
    }

    /**
     * Removes the first device with _addr. Its index is taken before the address is removed, so
     * the matching name and UUID are dropped at the same position.
     */
    public boolean removeDeviceAddressAndName(String _groupName, String _addr, boolean _dontChangeMapDataCompletely){
        if ( prefs == null )
            return false;
        if ( !isDuplicateGroupName(_groupName) )
            return false;

        getGroupDeviceAddrArray(_groupName);
        if ( !groupDeviceAddrArray.contains(_addr) )
            return false;

        getGroupDeviceAddrArray(_groupName);
        int _pos = groupDeviceAddrArray.indexOf(_addr);
        groupDeviceAddrArray.remove(_addr);
        // _pos is an int, so these calls remove by index rather than by value.
        groupDeviceNameArray.remove(_pos);
        groupDeviceUUIDArray.remove(_pos);

        ArrayList<String>   StringArrayList = new ArrayList<String>();
        for(int i=0;i<groupDeviceAddrArray.size();i++){
            StringArrayList.add(groupDeviceAddrArray.get(i) + addrNameTagPattern + groupDeviceNameArray.get(i) + addrNameTagPattern + groupDeviceUUIDArray.get(i));
        }
        String tempString2Put = convertArrayListToString(StringArrayList);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(_groupName + groupTagPattern, tempString2Put);
        editor.commit();

        return true;
    }

    /**
     * Every element gets a trailing comma: [a, b] becomes "a,b," and an empty list becomes an
     * empty string.
     */
    public String convertArrayListToString(ArrayList<String> _input_arrayList){
        StringBuilder sb = new StringBuilder();
        for(int i=0; i < _input_arrayList.size();i++) {
            sb.append(""+_input_arrayList.get(i)+",");
        }
        return sb.toString();
    }

    /**
     * String.split drops trailing empty strings, so "a,b," gives [a, b]. The empty string gives
     * [""], which is reported as null meaning no entries, so callers must handle null.
     */
    public ArrayList<String> convertStringToArrayList(String _string){
        ArrayList<String> tempStringArray = new ArrayList<String>();
        Collections.addAll(tempStringArray, _string.split(","));
        if ( tempStringArray.size() == 0)
            return null;
        if ( tempStringArray.get(0).equals("") )
            return null;
        return tempStringArray;
    }
}
