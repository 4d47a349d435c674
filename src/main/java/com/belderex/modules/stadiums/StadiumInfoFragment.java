/*
 * Shows the details of one stadium: image, capacity, city, opening year, city population, UTC
 * offset and the current time at the stadium. The fields are first filled from the arguments
 * bundle in onCreate and can later be replaced through updateStadiumData. setView copies whatever
 * the fields hold into the views found in onCreateView. A new stadium appears on screen only when
 * updateStadiumData is followed by loadData, which reruns setView and sets the activity title.
 */
package com.belderex.modules.stadiums;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderex.BaseDataFragment;
import com.belderex.MainActivity;
import com.belderex.data.StadiumInfo;
import com.belderex.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.cyreza.cyreza_wm.R;

import java.util.Calendar;

public class StadiumInfoFragment extends BaseDataFragment {

    private String imageURL;
    private String city;
    private String name;
    private String capacity;
    private String population;
    /**
     * Offset of the stadium's city in whole hours; it drives both the UTC-difference label and the
     * computed local time.
     */
    private int timeDifference;
    private int yearOpened;

    private SimpleDraweeView image;
    private TextView capacityTextView;
    private TextView yearOpenedTextView;
    private TextView timeDiffTextView;
    private TextView timeUTCDiffTextView;
    private TextView cityTextView;
    private TextView populationTextView;
    private TextView populationInfoTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle; a missing string key gives null and a missing int key gives 0.
        imageURL = getArguments().getString("stadiumURL");
        population = getArguments().getString("cityPopulation");
        timeDifference = getArguments().getInt("cityTimeDiff");
        yearOpened = getArguments().getInt("yearOpened");
        city = getArguments().getString("stadiumCity");
        name = getArguments().getString("stadiumName");
        capacity = getArguments().getString("stadiumCapacity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // No parent is passed, so the layout root is inflated without the container's layout
        // parameters.
        View v = inflater.inflate(R.layout.stadium_info_layout, null);

        image = (SimpleDraweeView) v.findViewById(R.id.stadium_info_image);
        capacityTextView = (TextView) v.findViewById(R.id.stadium_info_capacity);
        cityTextView = (TextView) v.findViewById(R.id.stadium_info_location);
        yearOpenedTextView = (TextView) v.findViewById(R.id.stadium_info_date);
        timeDiffTextView = (TextView) v.findViewById(R.id.stadium_info_local_time);
        populationTextView = (TextView) v.findViewById(R.id.stadium_info_population);
        populationInfoTextView = (TextView) v.findViewById(R.id.stadium_population);
        timeUTCDiffTextView = (TextView) v.findViewById(R.id.stadium_info_utc_diff);

        // Must run after the lookups above, since setView writes into every one of these views.
        setView();

        return v;
    }

    private void setView() {
        image.setImageURI(imageURL);
        capacityTextView.setText(capacity);
        cityTextView.setText(city);
        yearOpenedTextView.setText(String.valueOf(yearOpened));
        String localTime = getLocalTime();
        timeDiffTextView.setText(localTime);

        // The offset is put into the utc_diff string as an integer, e.g. 2 for a city two hours
        // ahead.
        timeUTCDiffTextView.setText(getResources().getString(R.string.utc_diff, timeDifference));
        populationTextView.setText(population);
        populationInfoTextView.setText(getResources().getString(R.string.city_population, city));
    }

    private String getLocalTime() {

        Calendar dateTime = Calendar.getInstance();
        // Starts from the current instant and moves it by the offset: with timeDifference 3 the
        // instant is 10800 seconds later, and a negative offset moves it back.
        dateTime.add(Calendar.HOUR_OF_DAY, timeDifference);

        // Dividing by 1000 turns milliseconds into the seconds value that
        // Utils.timestampToLocalTime receives.
        return Utils.timestampToLocalTime(dateTime.getTime().getTime()/1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host activity to be a MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(name);
        }
    }

    @Override
    public boolean isLowLevelFragment() {
        // Returns true where the isTablet resource is false, and false on tablets.
        return !getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Only stores the new values; the views keep showing the old stadium until loadData runs
     * setView.
     */
    public void updateStadiumData(StadiumInfo stadiumInfo) {
        imageURL = stadiumInfo.getImageURL();
        population = stadiumInfo.getCityPopulation();
        timeDifference = stadiumInfo.getTimeDiff();
        yearOpened = stadiumInfo.getYearOpened();
        city = stadiumInfo.getCity();
        name = stadiumInfo.getName();
        capacity = stadiumInfo.getCapacity();
    }

    @Override
    public void loadData(boolean showIndicator, boolean showCacheHint, boolean delayIndicator) {
        super.loadData(showIndicator, showCacheHint, delayIndicator);

        // Redraws the views from the fields set by updateStadiumData, after the base loadData
        // call.
        setView();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitle(name);
        }
    }
}
