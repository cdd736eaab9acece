/*
 * Lets the user create a new time card or edit an existing one, using two panels that swap places.
 * The first panel holds a filterable list of time zones, and the second holds the zone button,
 * title and description. Tapping a zone stores it in selectedZoneId and slides to the second
 * panel, while the zone button slides back to the list. If an "id" extra is present, the card is
 * fetched through TimeDataHandler and render() fills the fields and sets data. Save then updates
 * that card, or adds a new one when data is null, and each completion callback finishes with
 * RESULT_OK so the calling screen reloads.
 */
package com.beldevio.timecheck.P;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.beldevio.timecheck.L.NewCardsAdapter;
import com.beldevio.timecheck.Legacy.AdditionalInfo;
import com.beldevio.timecheck.Legacy.DateTimeZoneId;
import com.beldevio.timecheck.M.TimeData.TimeCardData;
import com.beldevio.timecheck.M.TimeData.TimeDataHandler;
import com.beldevio.timecheck.R;

public class NewCard extends AppCompatActivity implements TimeDataHandler.IResultRenderer {

    /**
     * Created at the start of onCreate, before loadEdit can call it, and used for retrieve, add,
     * update and delete.
     */
    public TimeDataHandler dataHandler;
    /**
     * Null until the user picks a zone or render() rebuilds one from the stored card; save refuses
     * to run while it is null.
     */
    private DateTimeZoneId selectedZoneId;
    /**
     * The card being edited, set only by render(); when it is non-null, save updates instead of
     * adding and delete is allowed.
     */
    private TimeCardData data;
    /**
     * Shared by save and delete; it is not dismissed when the store finishes, so onDestroy closes
     * it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_card);

        dataHandler = new TimeDataHandler(this);

        final EditText filterEdit = findViewById(R.id.editFilter);

        final NewCardsAdapter searchAdapter = new NewCardsAdapter(this);

        ListView listView = findViewById(R.id.listView);

        listView.setAdapter(searchAdapter);
        // Records a selection that changes without a tap, such as keyboard navigation, but stays
        // on the list panel.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedZoneId = (DateTimeZoneId) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A tap both records the zone and slides to the detail panel, where the zone button shows
        // its name.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedZoneId = (DateTimeZoneId) parent.getItemAtPosition(position);
                showSecond();
            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {


            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each change passes the whole current text, not just the edited part, to the
                // adapter's filter.
                searchAdapter.getFilter().filter(s.toString());
            }

        });

        final Button buttonCancel = findViewById(R.id.newcard_cancel);
        final Button buttonOK = findViewById(R.id.newcard_save);

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }

        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Title and description may be empty, but a card cannot be saved without a zone.
                if (selectedZoneId == null) {
                    Toast.makeText(NewCard.this, "Select a time zone", Toast.LENGTH_SHORT).show();
                    return;
                }

                TextView textTitle = findViewById(R.id.textTitle);
                String title = textTitle.getText().toString();
                TextView textDescription = findViewById(R.id.textDescription);
                String description = textDescription.getText().toString();

                TimeCardData addData;

                // Reusing the loaded object keeps the fields this screen does not touch, such as
                // uid and Position, so the update targets the same card.
                if (data != null) {
                    addData = data;
                } else {
                    addData = new TimeCardData();
                }

                // Both ids are stored: render() later rebuilds the selection from FullTimeZoneID,
                // while TimeCheck computes times from TimeZoneID through DateTimeZone.forID.
                addData.TimeZoneID = selectedZoneId.getTimeZoneId();
                addData.Title = title;
                addData.Description = description;
                addData.FullTimeZoneID = selectedZoneId.getFullId();

                // Shown before the store call; it stays up until onDestroy, because the callbacks
                // only finish the activity.
                progressDialog = ProgressDialog.show(NewCard.this, "", "Please wait...", true);
                if (data != null) {
                    performUpdateCard(addData);
                } else {
                    performAddCard(addData);
                }
            }

        });

        Button btnTimeZone = findViewById(R.id.btnTimezone);

        btnTimeZone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFirst();
            }
        });

        Button buttonDelete = findViewById(R.id.buttonDelete);

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewCard ref = NewCard.this;
                // Does nothing for a new card; render() is what makes this button visible for a
                // loaded card.
                if (data != null) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Yes shows the wait dialog and deletes the loaded card, and its
                                // callback finishes with RESULT_OK so TimeCheck reloads the list.
                                // No just closes the dialog.
                                case DialogInterface.BUTTON_POSITIVE:
                                    progressDialog = ProgressDialog.show(ref, "", "Please wait...", true);
                                    dataHandler.doDelete(ref.data, new TimeDataHandler.IActionDone() {
                                        @Override
                                        public void action(String id) {
                                            ref.setResult(RESULT_OK);
                                            ref.finish();
                                        }
                                    });
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(NewCard.this);
                    builder.setMessage("Are you sure to delete?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            }
        });

        // Set by TimeCheck.showEdit from the card's uid; a missing or empty value means a new
        // card.
        String id = getIntent().getStringExtra("id");

        if (id != null && !id.equals("")) {
            loadEdit(id);
        }

        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Jumps straight to the detail panel without animation, because an existing card already has a
     * zone; the fields fill in later when the store calls render(this).
     */
    private void loadEdit(String id) {
        final View first = findViewById(R.id.first);
        final View second = findViewById(R.id.second);

        first.setVisibility(View.GONE);
        second.setVisibility(View.VISIBLE);
        dataHandler.doRetrieve(id, this);
    }

    /**
     * Finishes with RESULT_OK once the store reports the add; the id passed to the callback is not
     * used.
     */
    public void performAddCard(TimeCardData item) {
        final NewCard ref = NewCard.this;
        dataHandler.doAdd(item, new TimeDataHandler.IActionDone() {
            @Override
            public void action(String id) {
                ref.setResult(RESULT_OK);
                ref.finish();
            }
        });
    }

    /**
     * Finishes with RESULT_OK only after the store reports that the update is done.
     */
    public void performUpdateCard(TimeCardData item) {
        final NewCard ref = NewCard.this;
        dataHandler.doUpdate(item, new TimeDataHandler.IActionDone() {
            @Override
            public void action(String id) {
                ref.setResult(RESULT_OK);
                ref.finish();
            }
        });
    }

    /**
     * A save or delete finishes the screen with its wait dialog still showing.
     */
    @Override
    protected void onDestroy() {
        // Null when neither save nor delete was started.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Moves the list panel up by its own height over 200 ms, then hides it and shows the detail
     * panel. The zone button is relabelled only after the animation ends.
     */
    private void showSecond() {
        final View first = findViewById(R.id.first);
        final View second = findViewById(R.id.second);
        final Button btnTimeZone = findViewById(R.id.btnTimezone);

        first.animate().translationY(first.getHeight() * -1).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                first.setVisibility(View.GONE);
                second.setVisibility(View.VISIBLE);

                if (selectedZoneId != null) {
                    btnTimeZone.setText(selectedZoneId.toString());
                }
            }
        });
    }

    /**
     * Reverses showSecond: the translation goes back to 0, then the list is shown and the detail
     * panel hidden.
     */
    private void showFirst() {
        final View first = findViewById(R.id.first);
        final View second = findViewById(R.id.second);

        first.animate().translationY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Receives the retrieve result for the requested id and uses only the first card. An empty
     * result leaves data null, so the detail panel stays blank and a save would add a new card.
     */
    @Override
    public void render(TimeCardData[] data) {
        if (data.length > 0) {
            this.data = data[0];
            //데이터 보여주자
            selectedZoneId = AdditionalInfo.getDateTimeZoneId(this.data.FullTimeZoneID);
            TextView btn = findViewById(R.id.btnTimezone);
            btn.setText(selectedZoneId.toString());

            TextView textTitle = findViewById(R.id.textTitle);
            textTitle.setText(this.data.Title);

            TextView textDescription = findViewById(R.id.textDescription);
            textDescription.setText(this.data.Description);

            // Delete becomes available only once a stored card has been loaded.
            findViewById(R.id.buttonDelete).setVisibility(View.VISIBLE);
        }
    }
}
