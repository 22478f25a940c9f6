package com.belnovex.jstory.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.belnovex.jstory.R;
import com.belnovex.jstory.Story_data;
import com.belnovex.jstory.activity.story_details;
import com.belnovex.jstory.sqldb.story;
import com.belnovex.jstory.sqldb.storyDbMaster;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists stories from the local database. When online, it also copies stories received from the
 * Firebase path into that database.
 */
public class HomeFragment extends Fragment {

  private static final String TAG = "HomeFragment";
  Firebase firebaseRef;

    ListView listView;
    TextView story_Id;
    ListView lv;
    private AdView mAdView;
    int localStoryCount;
    TextView textConnetion;
    LinearLayout connettionlayout;
    private SwipeRefreshLayout swipeContainer;
    private AlertDialog progressDialog;
   //Private Database
    private int _Story_Id = 0;
    /**
     * Holds the stories received in the current load. copyIndex indexes the next one to copy, so
     * both are reset together before each load.
     */
    final List<Story_data> receivedStories = new ArrayList<Story_data>();
    InterstitialAd mInterstitialAd;
    //Firebase
    public static final String FIREBASE_BASE_URL = "https://story-db.firebaseio.example/Story_data";
    int copyIndex=0;
    Button enablebutton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        Firebase.setAndroidContext(getActivity());
        // Persistence is switched on only when a Firebase app has already been initialised.
        if (!FirebaseApp.getApps(getActivity()).isEmpty()) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }
        View rootview = inflater.inflate(R.layout.fragment_home, container, false);

        connettionlayout=rootview.findViewById(R.id.connettionlayout);
        enablebutton=rootview.findViewById(R.id.enablebutton);
        enablebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // The flag is needed because the settings screen is started from outside its own
                // task stack.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(settingsIntent);
            }
        });
        swipeContainer = rootview.findViewById(R.id.swipeRefreshLayout);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter and the list must start from zero together, or getData copies the
                // wrong entry.
                copyIndex=0;
                receivedStories.clear();
                // The online path refreshes the list through getData for each child. The offline
                // path shows local rows only.
                if (checkConnection())
                    getFirebaseData();
                else
                    setData();
                // Get New Message / Story.
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
       //Admob
        mAdView = rootview.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // Wire list view
        lv = rootview.findViewById(R.id.listView);


        // Open the selected story
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This reads the id that SimpleAdapter put into the row from the map's "id" key.
                // parseInt needs it to be numeric.
                story_Id = view.findViewById(R.id.story_Id);
                String storyIdText = story_Id.getText().toString();
                Intent storyIntent = new Intent(getActivity(), story_details.class);
                storyIntent.putExtra("story_Id", Integer.parseInt(storyIdText));
                startActivity(storyIntent);
            }
        });
        //Progess Dialog
        progressDialog = new SpotsDialog(getContext(), R.style.Custom);
        progressDialog.show();
       copyIndex=0;
        receivedStories.clear();

        ////////////////////////Interstetial Ads/////////////////////////
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.DBStory_inter_ads));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        Handler mHandler = new Handler();
        // 500000 ms is 500 seconds, about 8.3 minutes after the view is created.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                //Display the ads
                showInterstitialAd();
            }
        }, 500000);

        if (checkConnection())
            getFirebaseData();
        else {
            setData();
            // Offline no child arrives, so the dialog closes here.
            progressDialog.dismiss();
        }

        return rootview;
    }
public boolean checkConnection(){
    // A network that is still connecting counts as connected. A null active network means offline.
    ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
        return true;
    } else {
        return false;
    }
}


    public void getFirebaseData() {
        // onChildAdded fires once for every existing child and then for each new one. Each call
        // therefore walks the whole path again. The earlier listener goes first, or each later
        // child would reach getData once per listen and be stored twice.
        if (firebaseRef != null) firebaseRef.removeEventListener(childEventListener);
        firebaseRef = new Firebase(FIREBASE_BASE_URL);
        firebaseRef.addChildEventListener(childEventListener);
        // The value comes after the children of the first load, so an empty or cancelled path
        // also closes the dialog and stops the refresh spinner.
        firebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressDialog.dismiss();
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                progressDialog.dismiss();
                swipeContainer.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The listener would outlive the view and keep receiving children.
        if (firebaseRef != null) firebaseRef.removeEventListener(childEventListener);
        progressDialog.dismiss();
        super.onDestroyView();
    }

    ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            try {
                // A snapshot that cannot map to Story_data is dropped, and the error logged.
                Story_data storyData = dataSnapshot.getValue(Story_data.class);
                getData(storyData);
            } catch (Exception ex) {
                Log.e(TAG, "Story not stored", ex);
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {
        }

    };

//set Data

    private void setData() {
        // Any exception here leaves the current list as it was.
        try{
        storyDbMaster repo = new storyDbMaster(getActivity());
        ArrayList<HashMap<String, String>> storyList =  repo.getstoryList();
        // With an empty table the previous adapter stays and only a toast appears.
        if(storyList.size()!=0) {
            ListAdapter adapter = new SimpleAdapter( getActivity(),storyList, R.layout.list_item,
                    new String[] { "id","title" }, new int[] {R.id.story_Id, R.id.story_name});
            lv.setAdapter(adapter);
            swipeContainer.setRefreshing(false);
        }else{
            swipeContainer.setRefreshing(false);
           Toast.makeText(getActivity(),"No story!",Toast.LENGTH_SHORT).show();

        }

        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from the database every time the fragment resumes.
        setData();
        if (checkConnection()){
            connettionlayout.setVisibility(View.GONE);
        }
        else
        {
            connettionlayout.setVisibility(View.VISIBLE);
        }
    }

    // Store a received story in the local database
    public void getData(Story_data storyData) {
        // The list size equals the number of children received in this load.
        receivedStories.add(storyData);
        storyDbMaster repo = new storyDbMaster(getActivity());
        // The last local id is used as the count of stored stories. An empty table gives 0.
        localStoryCount=repo.getstoryLastId().story_ID;
        // Example: local ids 1 to 3 give 3. Children 1 to 3 are skipped, and the 4th (size 4,
        // copyIndex 3) is inserted. This holds only if the children arrive in the same order
        // every load.
        if (localStoryCount<receivedStories.size()){
        // Inserting story
        try {
            story st = new story();
            st.fav = "0";
            st.title = receivedStories.get(copyIndex).title;
            st.details = receivedStories.get(copyIndex).details;
            // insert ignores this field, because the database assigns the id.
            st.story_ID = _Story_Id;
            // This holds the new row id, or -1 if the insert failed.
            _Story_Id = repo.insert(st);
            System.out.println("Data Insert Bhai...");
        } catch (Exception ex) {

        }
        }
// copyIndex advances for every child, inserted or not, so before the next add it equals the list
// size.
copyIndex++;
        // The dialog closes as soon as the first child arrives.
        progressDialog.dismiss();
        swipeContainer.setRefreshing(false);
        // The list is rebuilt from the database after each child.
        setData();


    }
    private void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    ///request New interstitial ads
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5D53B9FFBD656FC78C200B0F586942E0")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

}
