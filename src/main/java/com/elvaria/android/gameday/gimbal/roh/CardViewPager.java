package com.elvaria.android.gameday.gimbal.roh;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.gimbal.SLGimbalFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages through the player cards of the ROH config (a JSON array of cards). While it exists, the
 * ROH Gimbal turns a beacon's card link into loadCards, which shows that card.
 */
public class CardViewPager extends AppCompatActivity {

    private final List<CardModel> mCards = new ArrayList<>();
    private ViewPager mPager;
    private SLGimbalROH mGimbal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_view_pager);
        mPager = (ViewPager) findViewById(R.id.card_pager);
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return CardFragment.newInstance(mCards.get(position));
            }

            @Override
            public int getCount() {
                return mCards.size();
            }
        });

        mGimbal = SLGimbalFactory.getSLGimbalROHInstance();
        if (mGimbal != null) {
            mGimbal.mViewPagerActivity = this;
            mGimbal.mViewPagerActivityExists = true;
            loadCards(mGimbal.mCardIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGimbal != null && mGimbal.mViewPagerActivity == this) {
            mGimbal.mViewPagerActivityExists = false;
            mGimbal.mViewPagerActivity = null;
        }
    }

    /**
     * Reads the cards from the config loaded so far and shows the card at index, when there is one.
     */
    public void loadCards(int index) {
        mCards.clear();
        if (mGimbal != null && mGimbal.mJson != null) {
            mCards.addAll(Arrays.asList(new Gson().fromJson(mGimbal.mJson, CardModel[].class)));
        }
        mPager.getAdapter().notifyDataSetChanged();
        if (index >= 0 && index < mCards.size()) {
            mPager.setCurrentItem(index);
        }
    }
}
