package com.britelio.its.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britelio.its.db.DBGeolog;
import com.britelio.its.list.LazyAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This activity will provide us "Pending Uploads Layout". It will give us the listing of 
 * all local image record from geolog table. 
 * Please refer layout "pending_uploads.xml"
 */
public class ActivityPendingUploads extends ActivityBase {
	private DBGeolog db;
	private LazyAdapter adapter;
	
	/*
	 * Pagination
	 */
	private int limit = 10;
	/**
	 * The page number is 1-based. It is kept between 1 and totalPages by the prev and next
	 * buttons and by each load.
	 */
	private int pCounter = 1;
	private int totalPages;
	
	private ListView list;
	private TextView heading;
	private TextView noRecords;
	private Button prev;
	private Button next;
	private Button refresh;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	
	// All static variables
	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_THUMBNAIL_URL = "thumbnailUrl";// name in ArrayList needs to be thumbnailUrl not thumbnailuRL
	public static final String KEY_TIME_STAMP = "timeStamp";
	public static final String KEY_ID = "id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pending_uploads);
		db = new DBGeolog(this);
		baseActivityFunctions(); // defined in base activity
		previousButton();
		nextButton();
		refreshButton();
		getPendingRecordsList();
	}

	private void previousButton() {
		prev = (Button) findViewById(R.id.prev); //remember this is tab activity so we are finding the xml id from "this.activity" itself
		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pressing prev on page 1 stays on page 1 and still reloads it.
				if (pCounter <= 1) {
					pCounter = 1;
				} else {
					pCounter = pCounter - 1;
				}
				//to avoid duplicate entries
				adapter.clearData(); 
				adapter.notifyDataSetChanged();
				getPendingRecordsList();
				Toast.makeText(getApplicationContext(), "Showing page-" + pCounter + " of " + totalPages, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void nextButton() {
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the last page, next reloads the same page. When totalPages is 0, the page
				// stays at 1.
				if (pCounter < totalPages) {
					pCounter = pCounter + 1;
				}
				//to avoid duplicate entries while scrolling
				adapter.clearData();
				adapter.notifyDataSetChanged();
				getPendingRecordsList();
				Toast.makeText(getApplicationContext(), "Showing page-" + pCounter + " of " + totalPages,Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void refreshButton() {
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The adapter is created only by a load that found records. Refresh touches it
				// only when the list already has entries.
				if(listData.size()!=0){
				//to avoid duplicate entries while scrolling
				adapter.clearData();
				adapter.notifyDataSetChanged();
				}
				getPendingRecordsList();
			}
		});
	}
	
	private void getCountPendingRecords(){
		Cursor c = null;
		try{
			db.open();
			c = db.countPendingRecords();
			if (c.moveToFirst()) {
				int ttlRcrds = c.getInt(c
						.getColumnIndex("totalRecords"));
				// Float division, then ceil. For example, 25 records with a limit of 10 gives 2.5,
				// so 3 pages; 0 records gives 0 pages. If the cursor has no row, totalPages keeps
				// its previous value.
				float noOfPages = (float) ttlRcrds/ limit;
				totalPages = (int) Math.ceil(noOfPages);	
			}	
			// The database is closed inside the try. The finally block only closes the cursor.
			db.close();
			
		}finally{
			if(c!=null){
				c.close();
			}
		}
	}	

	private void stuffBeforeLoadingList(){ 
		heading = (TextView) findViewById(R.id.heading);
		noRecords = (TextView) findViewById(R.id.noRecords);
		// remove the prev and next button
		prev.setVisibility(View.GONE);
		next.setVisibility(View.GONE);
	}
	
	private void stuffAfterLoadingList(){ 
		// After loading the list show the heading, prev and next button again, without the empty message
		noRecords.setText("");
		heading.setVisibility(View.VISIBLE);
		prev.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
	}
	
	private void createArrayListFromLocalDatabaseTable(){
		Cursor c = null;
		try{		
			db.open();
			// The page size and page number are passed through; the offset is computed in
			// DBGeolog.
			c = db.select10PendingRecords(limit,pCounter); 
			if (c.moveToFirst()) {
				do {
					float lat = c.getFloat(c.getColumnIndex("lat"));
					float lon = c.getFloat(c.getColumnIndex("lon"));
					float accuracy = c.getFloat(c.getColumnIndex("accuracy"));
					String localImagePath = c.getString(c.getColumnIndex("localImagePath"));
					String description = c.getString(c.getColumnIndex("description"));
					String capturedTimeStamp =  c.getString(c.getColumnIndex("capturedTimeStamp"));
					
					// Example title: "Lat=12.5 Lon=77.25 Accuracy=8.0".
					String title = "Lat="+Float.toString(lat)+" Lon="+Float.toString(lon)+" Accuracy="+Float.toString(accuracy);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					// adding each child node to HashMap key => value
					map.put(KEY_TITLE, title);
					map.put(KEY_THUMBNAIL_URL, localImagePath);
					map.put(KEY_DESCRIPTION, description);
					map.put(KEY_TIME_STAMP, capturedTimeStamp);

					// adding HashList to ArrayList
					listData.add(map);
				} while (c.moveToNext());
			}
			db.close();
			
		}finally{
			if(c!=null){
				c.close();
			}
		}
	}

	private void getAdapter() {
		// Getting adapter by passing xml data ArrayList
		list = (ListView) findViewById(R.id.list);
		adapter = new LazyAdapter(this, listData);
		list.setAdapter(adapter);
		// Click event for single list row
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				Toast.makeText(getApplicationContext(),"Uploading Under Process",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void getPendingRecordsList() {
		// The prev and next buttons are hidden before loading. They are shown again only when the
		// load returns records.
		stuffBeforeLoadingList();
		getCountPendingRecords();
		// Records may have dropped since the last load, so the page is kept within the new count.
		pCounter = Math.max(1, Math.min(pCounter, totalPages));
		createArrayListFromLocalDatabaseTable();
		
		// When the list is empty, the message is set, the heading is hidden, and the paging
		// buttons stay hidden.
		if (listData.size() == 0) {
			noRecords.setText("No Pending Records to Upload");
			heading.setVisibility(View.GONE);
		} else {
			// Each load builds a new adapter over the same listData and rebinds the list.
			getAdapter();
			stuffAfterLoadingList();
		}
	}
		
	@Override
	public void onBackPressed() {
		// switch to previous activity when back button is pressed
		((ActivityTabLayout) this.getParent()).switchTab(0);
	} 
}
