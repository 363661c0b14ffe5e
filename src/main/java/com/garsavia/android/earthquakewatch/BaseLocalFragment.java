/*
 * Abstract fragment that lists earthquakes fetched from a GeoJSON feed whose URL each subclass
 * supplies through getFeedUrl. onCreateView inflates the layout and wires the refresh and share
 * icons, the floating button that morphs into a footer toolbar and back, and a dialog for each
 * row. It then binds an adapter to m_dataArray and starts the first fetch. doSearch goes through
 * makeRequest, which allows one request at a time; the success listener parses the response into
 * Properties rows, replaces the list contents in place, sorts them and notifies the adapter.
 * onResume installs a back-key handler that collapses the footer.
 */
package com.garsavia.android.earthquakewatch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.google.android.gms.ads.AdView;
import com.pelrevio.labs.thecorelibrary.BaseFragment;
import com.konifar.fab_transformation.FabTransformation;
import com.garsavia.android.earthquakewatch.adapters.EarthquakePropertiesAdapter;
import com.garsavia.android.earthquakewatch.objects.Properties;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseLocalFragment extends BaseFragment {

    /**
     * stopThread removes every runnable held in runnables from this handler's queue.
     */
    private Handler handler = new Handler();
    /**
     * Set by stopThread and cleared at the start of each response parse; the parse loop exits
     * early while it is set.
     */
    private boolean isStopped = false;
    /**
     * True from the moment a request is queued until one of its listeners runs; makeRequest
     * ignores calls while it is set.
     */
    private boolean isMakingRequest = false;
    private List<Runnable> runnables = new ArrayList<>();
    private long time = 0l;
    /**
     * Backing list for m_adapter. It is refilled in place so the adapter keeps the same instance,
     * and the dialogs and share actions index into it by list position.
     */
    protected ArrayList<Properties> m_dataArray = null;

    /**
     * Crouton display settings with a 1200 ms duration, passed to the croutons this fragment shows
     * once it is built in onCreateView.
     */
    private Configuration croutonConfig;

    protected EarthquakePropertiesAdapter m_adapter;

    protected ListView theListView;

    /**
     * True while the footer-to-button animation runs, so repeated scroll callbacks do not start it
     * again.
     */
    private boolean isTransforming;

    /**
     * The button and the footer toolbar are morphed into each other: a tap turns the button into
     * the footer, and scrolling or back turns it back.
     */
    private FloatingActionButton fab;
    private View toolbarFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        toolbarFooter = view.findViewById(R.id.toolbar_footer);

        ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
        // Refresh fires on the press itself, not on release; returning true consumes every touch,
        // so the icon gets no click events.
        iv_refresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        doSearch();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }

                return true;
            }
        });

        ImageView iv_share = (ImageView) view.findViewById(R.id.iv_share);

        // Same press-triggered pattern as refresh: sharing all rows starts on ACTION_DOWN.
        iv_share.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ShareAllDetails();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }

                return true;
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a visible button morphs; once it has become the footer, further taps are
                // ignored here.
                if (fab.getVisibility() == View.VISIBLE) {

                    FabTransformation.with(fab)
                            .transformTo(toolbarFooter);
                }
            }
        });

        theListView = (ListView) view.findViewById(R.id.theListView);

        registerForContextMenu(theListView);

        // Any scroll of the list while the footer shows turns it back into the button.
        theListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (fab.getVisibility() != View.VISIBLE) {
                    if (!isTransforming) {
                        FabTransformation.with(fab)
                                .setListener(new FabTransformation.OnTransformListener() {
                                    @Override
                                    public void onStartTransform() {
                                        isTransforming = true;
                                    }

                                    @Override
                                    public void onEndTransform() {
                                        isTransforming = false;
                                    }
                                })
                                .transformFrom(toolbarFooter);
                    }
                }
            }
        });

        theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position indexes m_dataArray directly because the adapter is built over that
                // same list.
                final int lvPosition = position;
                final Properties properties = m_dataArray.get(position);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                // The title is the magnitude, so 4.5f shows as "4.5"; the body shows the place
                // text.
                dialogBuilder.setTitle(Float.toString(properties.getMag()));
                View aboutView = getActivity().getLayoutInflater().inflate(R.layout.dialog_about, null);
                dialogBuilder.setView(aboutView);

                TextView dialogMsg = (TextView) aboutView.findViewById(R.id.about_msg);

                dialogMsg.setText(properties.getPlace());

                dialogBuilder.setNegativeButton(R.string.dialog_close,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });

                dialogBuilder.setPositiveButton(R.string.menu_share,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ShareDetails(lvPosition);
                            }
                        });

                dialogBuilder.setNeutralButton(R.string.menu_view,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Opens the row's URL in whatever app handles ACTION_VIEW for it.
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(properties.getUrl()));
                                startActivity(viewIntent);
                            }
                        });

                dialogBuilder.setCancelable(true);

                dialogBuilder.setIcon(R.drawable.ic_launcher);
                dialogBuilder.show();
            }
        });

        // This subclass hook runs before m_dataArray and m_adapter exist, so an override must not
        // use them.
        performActionOnView(view);

        // Initialize the ArrayList
        m_dataArray = new ArrayList<>();

        // Set our custom array adapter as the ListView's adapter.
        m_adapter = new EarthquakePropertiesAdapter(getActivity(), R.layout.searchresults_row, m_dataArray);
        theListView.setAdapter(m_adapter);

        // Starts the first fetch as soon as the list is bound.
        doSearch();

        croutonConfig = new Configuration.Builder()
                .setDuration(1200).build();

        // mAdview and verifyAdRequest come from the base class.
        mAdview = (AdView) view.findViewById(R.id.adView);
        verifyAdRequest();

        return view;
    }

    protected void performActionOnView(View theRootView) {
        // do whatever desired
    }

    abstract protected String getFeedUrl();

    /**
     * Marks any parse in progress to stop and cancels every queued runnable; makeRequest and
     * onResume call it before starting fresh.
     */
    private void stopThread() {
        isStopped = true;
        // Remove remaining runnables from previous query
        for (int i = 0; i < runnables.size(); i++) {
            handler.removeCallbacks(runnables.get(i));
        }
    }

    /**
     * Does nothing while a request is outstanding. The success listener's finally block and the
     * error listener clear isMakingRequest.
     */
    private void makeRequest(String theSearchUrl) {
        if (!isMakingRequest) {
            isMakingRequest = true;
            stopThread();
            time = 0l;
            // The queue comes from MyVolley, set up when the application starts; the request is a
            // GET with no body, and its outcome goes to exactly one of the two listeners.
            RequestQueue queue = MyVolley.getRequestQueue();
            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET,
                    theSearchUrl,
                    null,
                    createMyReqSuccessListener(),
                    createMyReqErrorListener());

            queue.add(myReq);
        }
    }

    /**
     * Shares one row as plain text, with magnitude and place, the URL, and a "Powered by" footer
     * separated by blank lines, the app name as subject, through a chooser.
     */
    private void ShareDetails(int position) {
        Properties properties = m_dataArray.get(position);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "Earthquake of magnitude " +
                        Float.toString(properties.getMag()) +
                        " at " +
                        properties.getPlace() +
                        "\n\n" +
                        properties.getUrl() +
                        "\n\n" +
                        "Powered by " +
                        AppURL()
        );
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, "Share details via"));
    }

    /**
     * Joins every row in list order, each block followed by three newlines, then adds two more
     * newlines and the footer. With rows A and B the text is A, 3 newlines, B, 5 newlines, then
     * "Powered by". An empty list shares only the footer.
     */
    private void ShareAllDetails() {
        String string = "";

        Iterator<Properties> itrProperties = m_dataArray.iterator();
        while (itrProperties.hasNext()) {
            Properties properties = itrProperties.next();

            string += "Earthquake of magnitude " +
                    Float.toString(properties.getMag()) +
                    " at " +
                    properties.getPlace() +
                    "\n\n" +
                    properties.getUrl();

            string += "\n\n\n";
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                string +
                        "\n\n" +
                        "Powered by " +
                        AppURL()
        );
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, "Share details via"));
    }

    /**
     * Shows an info crouton, then asks makeRequest for the subclass's feed; a call while a request
     * is outstanding still shows the crouton but queues nothing.
     */
    protected void doSearch() {
        Log.d("TAG", "searching...");

        Crouton.makeText(getActivity(), "Getting latest data", Style.INFO)
                .setConfiguration(croutonConfig).show();

        makeRequest(getFeedUrl());
    }

    private Response.Listener<JSONObject> createMyReqSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing features array throws here, before the list is touched, so an
                    // error crouton shows and the old rows remain.
                    JSONArray features = response.getJSONArray("features");
                    // Clears the stop flag and forgets runnables from earlier queries before
                    // parsing this response.
                    isStopped = false;
                    runnables.clear();
                    ArrayList<Properties> rows = new ArrayList<>();

                    int size = features.length();

                    for (int i = 0; i < size; i++) {
                        if (isStopped)
                            break;

                        JSONObject feature = features.getJSONObject(i);
                        JSONObject item = feature.getJSONObject("properties");
                        Properties properties = new Properties();

                        // A missing or null field throws JSONException. That skips the remaining
                        // items, and the rows stay as they were.
                        properties.setMag((float) item.getDouble("mag"));
                        properties.setPlace(item.getString("place"));
                        properties.setTime(item.getLong("time"));
                        properties.setUrl(item.getString("url"));

                        // The bands use strict comparisons: 5.1 is HIGH, 5.0 and 2.1 are MED, and
                        // 2.0 and below are LOW.
                        if (properties.getMag() > 5.0f) {
                            properties.setEarthquakeMagnitudeEnum(Enums.EarthquakeMagnitudeEnum.HIGH_MAGNITUDE);
                        } else if (properties.getMag() > 2.0f) {
                            properties.setEarthquakeMagnitudeEnum(Enums.EarthquakeMagnitudeEnum.MED_MAGNITUDE);
                        } else {
                            properties.setEarthquakeMagnitudeEnum(Enums.EarthquakeMagnitudeEnum.LOW_MAGNITUDE);
                        }

                        rows.add(properties);
                    }

                    // Swapping contents only after the whole loop means a failure on any item
                    // leaves the shown rows untouched. Using clear and addAll instead of assigning
                    // rows keeps the instance m_adapter was built with, so the adapter sees the
                    // new data.
                    m_dataArray.clear();
                    m_dataArray.addAll(rows);

                    // The order comes from the comparison Properties defines; sorting before
                    // notifying lets the list redraw once, in its final order.
                    Collections.sort(m_dataArray);
                    m_adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Crouton.makeText(getActivity(), "Error: " + e.getMessage(), Style.ALERT)
                            .setConfiguration(croutonConfig).show();
                } finally {
                    // Runs after both success and parse failure, so the next doSearch is allowed
                    // either way.
                    isMakingRequest = false;
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end up here; clearing the flag first lets the next
                // refresh retry.
                isMakingRequest = false;
                Crouton.makeText(getActivity(), "Error: " + error.getMessage(), Style.ALERT)
                        .setConfiguration(croutonConfig).show();
            }
        };
    }

    @Override
    public void onResume() {

        super.onResume();
        // Each resume cancels queued runnables and reinstalls the back-key listener on the
        // fragment's root view.
        time = 0l;
        stopThread();
        handleBackPress();
    }

    private void handleBackPress() {
        // The root view must be focusable in touch mode and hold focus, or key events never reach
        // its listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key releases are handled; presses return false so the activity gets them.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Back turns the footer back into the button. While the button already
                        // shows, the back release is left to the activity.
                        if (fab.getVisibility() != View.VISIBLE) {
                            FabTransformation.with(fab)
                                    .transformFrom(toolbarFooter);
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        });
    }

}
