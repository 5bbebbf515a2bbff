/*
 * Lets the user name a group and pick which devices belong to it, then stores the result through
 * GroupManager and closes with RESULT_OK. The launching intent supplies parallel address, name and
 * UUID arrays plus a flag for a new or an existing group; for an existing group the first
 * reloadGroupManagerInfo call takes its saved members as the selection and merges any missing ones
 * into those arrays. Each tap on a row button toggles an address in selectedDeviceAddrArray and
 * rebuilds the list adapter, which draws a check box, the name and an icon chosen by UUID. Saving,
 * deleting and leaving all end in realBackAction, and onDestroy strips listeners and drawables
 * from the whole view tree.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class MiGroupEditActivity extends Activity implements AdapterView.OnItemClickListener{
	private static final String TAG = "MiGroupEditActivity";
	/**
	 * Set in onCreate from the GROUP_IS_NEW extra; decides whether saving adds a group or renames
	 * originGroupName.
	 */
	private boolean groupIsNew = true;
	private ListView deviceList = null;
	/**
	 * Cap on selected devices: selectClick ignores a new selection once five addresses are chosen,
	 * while removals stay allowed.
	 */
	private int maxConnection = 5;
	/**
	 * Cleared after the first reloadGroupManagerInfo of an existing group, so later reloads keep
	 * the user's toggles instead of reloading the saved members.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Quit-without-save prompt, kept so a later prompt can dismiss this one first.
	 */
	AlertDialog dialog = null;
	/**
	 * Non-null while the delete prompt is showing; onBackPressed uses it to close the prompt
	 * instead of leaving.
	 */
	AlertDialog deleteDialog = null;
	/**
	 * while editing group, array for selected device address
	 */
	private ArrayList<String> selectedDeviceAddrArray;

	/**
	 * Name the group had on entry; stays null for a new group, which is how deletedCurrentGroup
	 * knows nothing stored needs removing.
	 */
	private String originGroupName;
	
	/**
	 * while editing group, array for all device address
	 */
	private String[] deviceAddrArray;
	/**
	 * Name and UUID arrays are read at the same index as deviceAddrArray, so any change to one
	 * must keep all three the same length and order.
	 */
	private String[] deviceNameArray;
	private String[] deviceUUIDArray;
	
	EditText nameText;
	
	/**
	 * Created lazily in reloadGroupManagerInfo, which onResume triggers, so it exists before any
	 * save or delete button can be used.
	 */
	private GroupManager groupManager;

    /**
     * Walks the tree depth first, unbinding each child and its subtree before the parent drops all
     * of its children.
     */
    private static void unbindViewGroupReferences(ViewGroup viewGroup) {
        int nChildCount = viewGroup.getChildCount();

        for (int i = 0; i < nChildCount; ++i) {
            View view = viewGroup.getChildAt(i);

            unbindViewReferences(view);

            if (view instanceof ViewGroup) {
                unbindViewGroupReferences((ViewGroup) view);
            }
        }

        // AdapterView subclasses such as ListView throw on removeAllViews, so the error is
        // swallowed and the walk carries on.
        try {
            viewGroup.removeAllViews();
        } catch (Throwable mayHappen) {
        	
        }
        
        Log.d("unbind", "Destroying view group");
    }
    
    /**
     * Each listener is cleared in its own try so a view that rejects one setter, as AdapterView
     * does for setOnClickListener, still has the rest cleared.
     */
    private static void unbindViewReferences(View view) {
        try {
            view.setOnClickListener(null);
        } catch (Throwable mayHappen) {
            // NOP
        }

        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Throwable mayHappen) {
            // NOP
        }

        try {
            view.setOnFocusChangeListener(null);
        } catch (Throwable mayHappen) {
            // NOP
        }

        try {
            view.setOnKeyListener(null);
        } catch (Throwable mayHappen) {
            // NOP
        }

        try {
            view.setOnLongClickListener(null);
        } catch (Throwable mayHappen) {
            // NOP
        }

        try {
            view.setOnClickListener(null);
        } catch (Throwable mayHappen) {
            // NOP
        }

        // A drawable holds its view as callback; clearing it lets the view, and through it the
        // activity, be released even when the drawable is shared.
        Drawable d = view.getBackground();
        if (d != null) {
            d.setCallback(null);
        }

        // Image views also hold a foreground drawable, which gets the same callback clearing
        // before both drawables are removed.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            
	        d = imageView.getDrawable();
	        
	        if (d != null) {
	            d.setCallback(null);
	        }
	        
	        imageView.setImageDrawable(null);
	        imageView.setBackgroundDrawable(null);
        
        }
        
        Log.d("unbind", "Destroying view");
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_group_edit);
		// Starts empty; an existing group's members arrive only on the first reload from onResume.
		this.selectedDeviceAddrArray = new ArrayList<String>();
		nameText = (EditText)this.findViewById(R.id.field_add_new);
		
		// The three arrays may be absent; reloadGroupManagerInfo then fills them from the stored
		// group when editing.
		Intent intent = getIntent();
		this.deviceNameArray = intent.getStringArrayExtra("DEVICE_NAME");
		this.deviceAddrArray = intent.getStringArrayExtra("DEVICE_ADDRESS_ARRAY");
		this.deviceUUIDArray = intent.getStringArrayExtra("DEVICE_UUID_ARRAY");
		
		
		// The extra must be present; any value other than the string true opens the screen in edit
		// mode, which also reads GROUP_NAME.
		String groupIsNewString = intent.getStringExtra("GROUP_IS_NEW");
		
		if(groupIsNewString.equals("true")){
			groupIsNew = true;
			nameText.setText("");
		}else{
			groupIsNew = false;
			originGroupName = intent.getStringExtra("GROUP_NAME");
			nameText.setText(originGroupName);
		}
		
		
	}
	//refresh
	@Override
	protected void onResume() {
		// Runs after onCreate and on each return to the screen, so the list is rebuilt every time
		// the activity comes to the front.
		super.onResume();		
		this.reloadGroupManagerInfo();
	}
	@Override
	protected void onDestroy() {

	        // Done before super.onDestroy while the layout is still attached and findViewById can
	        // reach the root.
	        unbindViewGroupReferences((ViewGroup) findViewById(R.id.base));

	    super.onDestroy();
	}
	
	/**
	 * Back-bar button: leaves without saving and without asking.
	 */
	public void leftBarClick(View view){

		realBackAction();
	}
	
	public void rightBarClick(View view){
		onSavePressed();
	}

	public void rightBarClick2(View view){
		// Closes a quit prompt still on screen so only the delete prompt remains.
		if(dialog != null){
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getString(R.string.alert_delete_group));

		builder.setPositiveButton(this.getString(R.string.alert_ok),
			new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int whichButton) {
					deletedCurrentGroup();
				}
			});
	
		builder.setNegativeButton(this.getString(R.string.cancel_text),
			null);
		
		deleteDialog = builder.create();
		// Cancel or a tap outside also lets go of the prompt, so the next back leaves.
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				deleteDialog = null;
			}
		});
		deleteDialog.show();
	
	}
	/**
	 * New groups have no originGroupName, so nothing is removed and the screen just closes.
	 */
	private void deletedCurrentGroup(){	
		if(originGroupName != null && originGroupName.length() != 0){
			groupManager.removeGroup(originGroupName);
		}
		
		// Must be cleared before onBackPressed, or that call would only cancel the prompt and stay
		// on this screen.
		deleteDialog = null;
		this.onBackPressed();
	}
	
	@Override
	public void onBackPressed(){
		// While the delete prompt is up, back closes it; a second back then leaves the screen.
		if(deleteDialog != null){
			deleteDialog.cancel();
			deleteDialog = null;
		}else{
			realBackAction();
		}
	}
	
	public void onSavePressed(){
		// An empty name never saves: the user is asked whether to leave without saving instead.
		String group_name = nameText.getText().toString();
		if(group_name.length() == 0){
			showUnsaveAlert();
			return;
		}

		if(groupIsNew){
			groupManager.addGroup(group_name);
		}else{
			// The rename only happens when the text changed; an unchanged name leaves the stored
			// group name as is.
			if(!group_name.equals(originGroupName)){
				groupManager.changeGroup(originGroupName, group_name);
			}
		}
		
		// toArray fills the presized array, giving the selected addresses in the order they were
		// chosen.
		String[] result = new String[this.selectedDeviceAddrArray.size()];
		String[] selectedAddress = this.selectedDeviceAddrArray.toArray(result);
		Log.d(TAG, " selectedDeviceAddrArray : " + this.selectedDeviceAddrArray.size());
		// Without a device list there is nothing to look names up in, so the group name is stored
		// but no devices are, and the screen stays open.
		if(deviceAddrArray == null){
			return;
		}

		ArrayList<String> addrArray = new ArrayList<String>(Arrays.asList(deviceAddrArray));
		String[] names = new String[this.selectedDeviceAddrArray.size()];
		String[] UUids = new String[this.selectedDeviceAddrArray.size()];
		// Each selected address is looked up in the full list to pull its name and UUID; addresses
		// [A,B,C] with selection [C,A] give indexes 2 then 0, so names and UUIDs line up with
		// selectedAddress.
		for (int i = 0; i < this.selectedDeviceAddrArray.size(); i++) {
			int index = addrArray.indexOf(this.selectedDeviceAddrArray.get(i));
			names[i] = this.deviceNameArray[index];
			UUids[i] = this.deviceUUIDArray[index];
		}
			
		groupManager.addDeviceAddressFromArrayListWithNamesAndUUIDs(group_name,
				selectedAddress,
				names,
				UUids,
				false);
		realBackAction();
	}
	
	/**
	 * Reports RESULT_OK with an empty intent whether or not anything was saved; the slide
	 * animation is set right after finish so it applies to this exit.
	 */
	public void realBackAction(){
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
    public void showUnsaveAlert(){
       	  // Replaces any earlier quit prompt rather than stacking dialogs.
       	  if(dialog != null){
       		  dialog.dismiss();
       	  }
       	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	  builder.setMessage("Are you sure quit without save?");
    	  
    	  builder.setPositiveButton(this.getString(R.string.alert_ok),
    	  		new DialogInterface.OnClickListener() {
  	  		
    	  			public void onClick(DialogInterface dialog, int whichButton) {
    	  				// Leaving here discards the typed changes, since nothing was passed to
    	  				// GroupManager.
    	  				realBackAction();
    	  			}
    	  		});
    	  builder.setNegativeButton("Cancel", null);
    	  dialog = builder.create();
    	  dialog.show();
     }
    
    
    //reads group and device info and refreshes the device list
  	public void reloadGroupManagerInfo(){
  		if(this.groupManager == null){
  			this.groupManager = new GroupManager(this);
  		}
  		// Called on every reload, ahead of any group data read below.
  		this.groupManager.presetGroupName();
  		
  		// Only on the first reload of an existing group are the saved members taken as the
  		// selection.
  		if(groupIsNew == false && isFirstLoad == true){
			//pick by default the selected devices and don't change for the first load
  			this.selectedDeviceAddrArray = this.groupManager.getGroupDeviceAddrArray(originGroupName);
  			isFirstLoad = false;
  			
  			// With no device list from the intent, the stored members themselves become the list,
  			// with names and UUIDs from GroupManager.
  			if(deviceAddrArray == null){
  				deviceAddrArray = this.selectedDeviceAddrArray.toArray(new String[0]);
  				deviceNameArray = this.groupManager.getGroupDeviceNameArray().toArray(new String[0]);
  				deviceUUIDArray = this.groupManager.getGroupDeviceUUIDArray().toArray(new String[0]);
  			}
  			
  			// An empty list, whether passed in or just built from an empty group, is replaced the
  			// same way.
  			if(deviceAddrArray.length == 0){
  				deviceAddrArray = this.selectedDeviceAddrArray.toArray(new String[0]);
  				deviceNameArray = this.groupManager.getGroupDeviceNameArray().toArray(new String[0]);	
  				deviceUUIDArray = this.groupManager.getGroupDeviceUUIDArray().toArray(new String[0]);
  			}else{
				//data sync
				ArrayList tAddr = new ArrayList(Arrays.asList(deviceAddrArray));
				ArrayList tName = new ArrayList(Arrays.asList(deviceNameArray));
				ArrayList tUUID = new ArrayList(Arrays.asList(deviceUUIDArray));

				//latest infos
				ArrayList nName = this.groupManager.getGroupDeviceNameArray();
				ArrayList nUUID = this.groupManager.getGroupDeviceUUIDArray();
				// Adds stored members the passed list lacks, taking name and UUID at the member's
				// index i, so the GroupManager lists must be parallel to the selected addresses;
				// list [A,B] with stored members [B,C] skips B and appends C with the name and
				// UUID at index 1, giving [A,B,C].
				for (int i = 0; i < this.selectedDeviceAddrArray.size(); i++) {
					String addr = this.selectedDeviceAddrArray.get(i);
					if(tAddr.contains(addr)){
						continue;
					}
					
					tAddr.add(addr);
					tName.add(nName.get(i));
					tUUID.add(nUUID.get(i));
				}
				
				this.deviceAddrArray = (String[]) tAddr.toArray(new String[0]);
				this.deviceNameArray = (String[]) tName.toArray(new String[0]);
				this.deviceUUIDArray = (String[]) tUUID.toArray(new String[0]);
  			}
  		}

		// Looked up once; later reloads reuse the same ListView.
		if(this.deviceList == null){
			this.deviceList = ((ListView)this.findViewById(R.id.list1));
		}
		
    	// A fresh adapter on every reload redraws all rows, which is how selectClick refreshes the
    	// check boxes.
    	this.deviceList.setAdapter(new GroupListAdapter(this));
    	this.deviceList.setOnItemClickListener(this);
  	}
    
  	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row taps only log; selection goes through each row's button and selectClick.
		Log.d(TAG, "onListItemClick : " + parent);
		
	}

	public void selectClick(View v){
		// The tag is the row position set in getView, so it indexes deviceAddrArray directly.
		int index = (Integer) v.getTag();
		String address = this.deviceAddrArray[index];
		Log.d(TAG, "selectClick at : " + index);
		// A selected address is removed; an unselected one is added only while fewer than
		// maxConnection are chosen, so with five selected a sixth tap changes nothing.
		if(this.selectedDeviceAddrArray.contains(address)){
			this.selectedDeviceAddrArray.remove(address);
		}else if(this.selectedDeviceAddrArray.size() < maxConnection){
			this.selectedDeviceAddrArray.add(address);
		}
		
		// isFirstLoad is already false here, so the reload keeps this selection and only redraws.
		this.reloadGroupManagerInfo();
	}
    
    /**
     * Reads the activity's arrays directly on each call, so rows show their current contents;
     * reloadGroupManagerInfo installs a new adapter whenever the arrays or selection change.
     */
    private class GroupListAdapter extends BaseAdapter{
		private LayoutInflater mInflator;
		private Context contextOfApplication;

		public GroupListAdapter(){
			mInflator = getLayoutInflater();
		}
		/**
		 * Both constructors take the inflater from the enclosing activity.
		 */
		public GroupListAdapter(Context appContext){
			contextOfApplication = appContext;
			mInflator = getLayoutInflater();
		}
		@Override
		public int getCount() {
			// Zero rows until a device list exists, for example a new group opened without
			// DEVICE_ADDRESS_ARRAY.
			if(deviceAddrArray == null){
				return 0;
			}
			return deviceAddrArray.length;
		}

		@Override
		public Object getItem(int position) {
			return deviceAddrArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
		    // General ListView optimization code.
		    if (view == null) {
		        // A row is inflated only when no recycled view is offered; the holder keeps the
		        // findViewById results for later reuse.
		        view = mInflator.inflate(R.layout.listitem_group_edit, null);
		        viewHolder = new ViewHolder();
		        
		        viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
		        viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
		        viewHolder.bulbImageView = (ImageView) view.findViewById(R.id.bulbImageView1);
		        viewHolder.selectImageView = (ImageView) view.findViewById(R.id.selectImageView);
		        viewHolder.actionButton = (Button) view.findViewById(R.id.deviceSelectButton);
		        view.setTag(viewHolder);
		    } else {
		        viewHolder = (ViewHolder) view.getTag();
		    }
		    
		    // Rewritten on every bind because recycled rows move to new positions.
		    viewHolder.actionButton.setTag(position);
		    
		    if(selectedDeviceAddrArray.contains(deviceAddrArray[position])){
		    	viewHolder.selectImageView.setBackgroundResource(R.drawable.color_check_box_on);
		    }else{
		    	viewHolder.selectImageView.setBackgroundResource(R.drawable.color_check_box_off);
		    }
		    
		    String name = deviceNameArray[position];
		    // Empty or null names fall back to a fixed label.
		    if(name != null && name.length() > 0){
		        viewHolder.deviceName.setText(name);
		    }else{
		    	viewHolder.deviceName.setText("Unknown Group");
		    }
		    
		    String uuidStr = deviceUUIDArray[position];
	
			// The icon checks are separate ifs, not else-if, so when a UUID matches several, the
			// last match wins: entry 21 first gets the color icon from the next check, then the
			// rainbow icon further down.
			if(MiMainActivity.SERVICE_ID_ARR[0].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_playbulb_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[1].equals(uuidStr)
				|| MiMainActivity.SERVICE_ID_ARR[21].equals(uuidStr)
				|| MiMainActivity.SERVICE_ID_ARR[59].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_color_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[2].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_rainbow_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[3].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_candle_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[4].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_adapter_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[5].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_garden_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[6].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_aroma);
			}
			if(MiMainActivity.SERVICE_ID_ARR[7].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_rainbow_v2_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[8].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_tape_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[9].equals(uuidStr)){//MimoSphere
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_sphere_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[10].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[41].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_rainbow_off);
			}
			if(MiMainActivity.SERVICE_ID_ARR[62].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_loop_off);//圆环灯
			}
			if(MiMainActivity.SERVICE_ID_ARR[11].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[44].equals(uuidStr)){
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_spot);
			}
			if(MiMainActivity.SERVICE_ID_ARR[12].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[43].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_rainbow_v3);
			if(MiMainActivity.SERVICE_ID_ARR[13].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_pool);//swimming pool
			if(MiMainActivity.SERVICE_ID_ARR[14].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[42].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_rainbow_v2_off);
			if(MiMainActivity.SERVICE_ID_ARR[15].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[55].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_tape_off);
			if(MiMainActivity.SERVICE_ID_ARR[16].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[45].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_sphere_off);
			if(MiMainActivity.SERVICE_ID_ARR[17].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_candle_off);
			if(MiMainActivity.SERVICE_ID_ARR[18].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[57].equals(uuidStr))//swimming pool
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_pool);
			if(MiMainActivity.SERVICE_ID_ARR[19].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[46].equals(uuidStr))//flight
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_flight_off);
			if(MiMainActivity.SERVICE_ID_ARR[20].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[54].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_garden_off);
			if(MiMainActivity.SERVICE_ID_ARR[21].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_rainbow_off);
			if(MiMainActivity.SERVICE_ID_ARR[22].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_rainbow_v3_active);
			if(MiMainActivity.SERVICE_ID_ARR[23].equals(uuidStr))//SPOT
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_spot);
			if(MiMainActivity.SERVICE_ID_ARR[24].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_candle_off);
			if(MiMainActivity.SERVICE_ID_ARR[25].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_sphere_off);
			if(MiMainActivity.SERVICE_ID_ARR[26].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_garden_off);
			if(MiMainActivity.SERVICE_ID_ARR[27].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_pool);
			if(MiMainActivity.SERVICE_ID_ARR[28].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[56].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_fe0b_off);
			if(MiMainActivity.SERVICE_ID_ARR[29].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[53].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_candle_off);
			if(MiMainActivity.SERVICE_ID_ARR[32].equals(uuidStr)||MiMainActivity.SERVICE_ID_ARR[47].equals(uuidStr))//小熊灯
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_bear_off);
			if(MiMainActivity.SERVICE_ID_ARR[33].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[48].equals(uuidStr))//小兔灯
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_bunny_off);
			if(MiMainActivity.SERVICE_ID_ARR[34].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[49].equals(uuidStr))//小鸭灯
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_duck_off);
			if(MiMainActivity.SERVICE_ID_ARR[35].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[51].equals(uuidStr))//三眼猪灯
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_plggy_off);
			if(MiMainActivity.SERVICE_ID_ARR[36].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[52].equals(uuidStr))//聚宝盆灯
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_wealth_off);
			if(MiMainActivity.SERVICE_ID_ARR[37].equals(uuidStr))//candleII 倔强种子
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_candle_ii_off);
			if(MiMainActivity.SERVICE_ID_ARR[38].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[50].equals(uuidStr))//SLIME II 小丑蛇
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_slime_ii_off);
			if(MiMainActivity.SERVICE_ID_ARR[61].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[58].equals(uuidStr))//GARDEN II 喷花灯
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_garden_off);
			if(MiMainActivity.SERVICE_ID_ARR[39].equals(uuidStr) || MiMainActivity.SERVICE_ID_ARR[40].equals(uuidStr))
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_color_off);
			if(MiMainActivity.SERVICE_ID_ARR[60].equals(uuidStr)) {
				Log.i("MiAMainActivity7", "Device Name: " + name + ", Device Type: " + MiMainActivity.SERVICE_ID_ARR[60].equals(uuidStr) + ", P4 ******************Dana");
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_flight_off);
			}
			if (MiMainActivity.SERVICE_ID_ARR[61].equals(uuidStr)|| MiMainActivity.SERVICE_ID_ARR[58].equals(uuidStr)) {//GARDEN II 喷花灯
				viewHolder.bulbImageView.setBackgroundResource(R.drawable.color_btn_device_garden_off);
			}
		    
		    return view;
		}
	}
	
	/**
	 * Holds one row's child views, stored as the row's tag so getView can rebind without searching
	 * the layout again.
	 */
	class ViewHolder {
	    TextView deviceAddress;
	    TextView deviceName;
	    ImageView bulbImageView;
	    ImageView selectImageView;
	    Button actionButton;
	}
	
}
