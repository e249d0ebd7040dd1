/*
 * Shows the shared tradesman results in a list, with a no-results message when it is empty, and
 * opens the details screen for a tapped row. onCreateView inflates the layout, looks up the views
 * and sets their fonts. onResume rebuilds the list from Constants.tradesmanList each time it runs.
 * Tapping a row writes the chosen tradesman into Constants and resets the review, logo and
 * map-origin state there before DetailsFragment is pushed, so the details screen reads that shared
 * state.
 */
package com.telrotro.ViewControllers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.Adapters.TradesmanListviewAdapter;
import com.telrotro.R;
import com.telrotro.StaticData.Constants;
import com.telrotro.StaticData.Font;

import java.util.ArrayList;

public class ListFragment extends Fragment {

    private View mView;
    private ListView tradesmanList;
    private Button backNavigationBtn,settingsButton;
    private TextView navigationTitle,noResultsTextView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.tradesmanlayout, null);
        // Must run before setFontsofTheScreen, which uses the view fields this fills.
        fetchUIReferences();
        setFontsofTheScreen();

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToNextActivity = new Intent(getActivity(), SettingsController.class);
                // Started through the host activity with request code 0, which its
                // onActivityResult treats as the settings screen; when Constants.settingsChanged
                // is set, the results are dropped and the Category tab is shown.
                getActivity().startActivityForResult(goToNextActivity,0);
            }
        });

        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, not only on creation, so a Constants.tradesmanList replaced
        // while away is picked up.
        loadListView();

        navigationTitle.setText("Results");
        backNavigationBtn.setText("Back");

        backNavigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabBarController.selectTab(TabBarController.TAB_CATEGORY_INDEX);
            }
        });
        Log.v("LOG", "ONRESUME");
    }

    private void setFontsofTheScreen(){
        Typeface lightTypeFace = Font.getLightFont(getActivity());
        Typeface boldTypeFace = Font.getBoldFont(getActivity());
        Typeface normalTypeFace = Font.getNormalFont(getActivity());

        navigationTitle.setTypeface(boldTypeFace);
        settingsButton.setTypeface(lightTypeFace);
        backNavigationBtn.setTypeface(lightTypeFace);
        noResultsTextView.setTypeface(normalTypeFace);
    }

    private void fetchUIReferences(){
        tradesmanList = (ListView)mView.findViewById(R.id.tradesmanList);
        navigationTitle = (TextView)mView.findViewById(R.id.navigationTitle);
        backNavigationBtn = (Button)mView.findViewById(R.id.backNavigationButton);
        settingsButton = (Button)mView.findViewById(R.id.settingsNavigationButton);
        noResultsTextView = (TextView)mView.findViewById(R.id.no_results);
    }

    //Loading data from static Arrays
    public void loadListView() {
        // The adapter is built over the shared list itself, and the host activity also calls this
        // method when it resumes with only this fragment on its stack.
        tradesmanList.setAdapter(new TradesmanListviewAdapter(getActivity(), R.layout.tradesmanrow, Constants.tradesmanList));

        tradesmanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes Constants.tradesmanList directly, which lines up because the
                // adapter was built on that same list.
                Constants.selectedTradesman  = Constants.tradesmanList.get(position);
                Constants.reviewsList = new ArrayList<>();
                Constants.isComingFromMap = false;
                Constants.logo = null;
                RootFragmentActivity.addFragment(getActivity(), new DetailsFragment());
            }
        });

        // An empty list hides the ListView and shows the no-results text, otherwise the reverse,
        // so both views are set on every reload.
        if(tradesmanList.getAdapter().getCount()==0){
            noResultsTextView.setVisibility(View.VISIBLE);
            tradesmanList.setVisibility(View.INVISIBLE);
        }else{
            noResultsTextView.setVisibility(View.INVISIBLE);
            tradesmanList.setVisibility(View.VISIBLE);
        }
    }
}
