package com.learning.edureify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.adapters.LanguageViewAdapter;
import com.learning.models.LangugageDataModel;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.EventTypes;
import com.pririren.edureify.R;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;

/**
 * Language choice, opened by SplashScreen on a first launch (langpref empty) and by Account.
 * Continue stores langpref, applies the language through Lingver and goes back through
 * SplashScreen, whose routing gives the next screen.
 */
public class LanguagePreference extends EdureifyBase implements LanguageViewAdapter.ItemListener {

    private RecyclerView rvLanguages;
    private Button btnContinue;
    private ArrayList<LangugageDataModel> mLanguages;
    /**
     * The checked row, or null when none is checked (the adapter lets a tap uncheck the row).
     */
    private LangugageDataModel mSelectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_preference);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarLanguagePreference);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_choose_language);

        // The stored choice (from Account) starts checked; on a first launch nothing is.
        String langPref = EduSharedPreference.getInstance(this).getData(getString(R.string.langpref));
        mLanguages = new ArrayList<>();
        mLanguages.add(new LangugageDataModel("English", "en", "English", langPref.equals("en")));
        mLanguages.add(new LangugageDataModel("हिंदी", "hi", "Hindi", langPref.equals("hi")));
        for (LangugageDataModel language : mLanguages) {
            if (language.isSelected) mSelectedLanguage = language;
        }

        rvLanguages = (RecyclerView) findViewById(R.id.recyclerViewLanguage);
        rvLanguages.setLayoutManager(new LinearLayoutManager(this));
        rvLanguages.setAdapter(new LanguageViewAdapter(this, mLanguages, this));

        btnContinue = (Button) findViewById(R.id.buttonContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLanguage();
            }
        });
    }

    @Override
    public void onItemClick(LangugageDataModel langugageDataModel) {
        // Called after the adapter's toggle, so isSelected is already the new state.
        mSelectedLanguage = langugageDataModel.isSelected ? langugageDataModel : null;
    }

    private void saveLanguage() {
        if (mSelectedLanguage == null) {
            Toast.makeText(this, getString(R.string.error_select_language), Toast.LENGTH_SHORT).show();
            return;
        }
        EduSharedPreference.getInstance(this).saveData(getString(R.string.langpref), mSelectedLanguage.textLanguageCode);
        Lingver.getInstance().setLocale(this, mSelectedLanguage.textLanguageCode);

        Bundle bundle = new Bundle();
        bundle.putString("type", mSelectedLanguage.textLanguageCode);
        logEvent(EventTypes.LANGUAGE_CLICKED.name(), bundle);

        // SplashScreen's routing (decideUI, now that langpref is set) gives the next screen, in a new task
        // so that no screen from before the change (an Account opened from Home) stays under it.
        startActivity(new Intent(this, SplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
