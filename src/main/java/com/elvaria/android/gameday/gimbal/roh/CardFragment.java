/*
 * Shows one player card. newInstance copies a CardModel's fields into the arguments Bundle under
 * fixed keys. onCreate reads them back into fields, and onCreateView writes those fields into the
 * fragment_pager_list layout, including a player image found by its drawable name.
 */
package com.elvaria.android.gameday.gimbal.roh;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.gameday.R;

public class CardFragment extends Fragment {

    String mFirstname;
    String mLastname;
    String mNumber;
    String mPosition;
    String mYears;
    String mBio;
    String mImageAndroid;

    /**
     * These keys must match the ones onCreate reads. Fragment arguments are kept when the system
     * re-creates the fragment.
     */
    public static CardFragment newInstance(CardModel card ) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putString("firstname", card.getFirstname() );
        args.putString("lastname", card.getLastname() );
        args.putString("number", card.getNumber() );
        args.putString("position", card.getPosition() );
        args.putString("years", card.getYears() );
        args.putString("bio", card.getBio() );
        args.putString("imageAndroid", card.getImageAndroid() );
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments Bundle, each field falls back to its own key name as text. With a
        // Bundle that lacks a key, getString gives null.
        mFirstname = getArguments() != null ?
                getArguments().getString("firstname") : "firstname";
        mLastname = getArguments() != null ?
                getArguments().getString("lastname") : "lastname";
        mNumber = getArguments() != null ?
                getArguments().getString("number") : "number";
        mPosition = getArguments() != null ?
                getArguments().getString("position") : "position";
        mYears = getArguments() != null ?
                getArguments().getString("years") : "years";
        mBio = getArguments() != null ?
                getArguments().getString("bio") : "bio";
        mImageAndroid = getArguments() != null ?
                getArguments().getString("imageAndroid") : "imageAndroid";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pager_list, container, false);

        TextView firstname = (TextView)view.findViewById(R.id.firstname);
        firstname.setText( mFirstname );

        TextView lastname = (TextView)view.findViewById(R.id.lastname);
        lastname.setText( mLastname );

        TextView number = (TextView)view.findViewById(R.id.number);
        // mNumber must not be null here. A value such as "12" shows as "#12", and an empty value
        // shows nothing.
        if ( !mNumber.isEmpty()) {
            number.setText("#" + mNumber);
        } else {
            number.setText("");
        }

        TextView position = (TextView)view.findViewById(R.id.position);
        position.setText("Position(s): " + mPosition );

        TextView years = (TextView)view.findViewById(R.id.years);
        years.setText("Years: " + mYears );

        TextView bio = (TextView)view.findViewById(R.id.bio);
        // Three newlines leave blank space below the bio text.
        bio.setText( mBio + "\n\n\n" );

        // The player image is looked up by its drawable resource name
        String uri = "drawable/" + mImageAndroid;
        // If no drawable has that name, getIdentifier returns 0 and the card shows no image.
        int resId = getResources().getIdentifier(uri, null, getActivity().getPackageName());
        // For imageAndroid "player_12", the name "drawable/player_12" is looked up in this app's
        // package. ResourcesCompat loads the drawable with no theme (null).
        Drawable res = resId != 0 ? ResourcesCompat.getDrawable(getResources(), resId, null) : null;
        ImageView headerImage = (ImageView) view.findViewById(R.id.player_image);
        headerImage.setImageDrawable(res);

        return view;
    }

}
