/*
 * Serves the home screen's data by passing calls straight to a MasterData built from the
 * application context. loadData returns the batch list and loadUnassignedStudents returns the
 * student list, each as the MutableLiveData that MasterData gives back.
 */
package com.drarirex.edurify.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.masterdata.MasterData;
import com.learning.models.StudentModel;

import java.util.ArrayList;

import org.json.JSONException;

public class HomeVM extends AndroidViewModel {

    private final MasterData masterData;

    public HomeVM(Application application) {
        super(application);
        masterData = new MasterData(application);
    }

    public MutableLiveData<ArrayList<BatchListModel>> loadData(){
       return masterData.fetchBatch();
    }
    /**
     * A JSONException thrown by fetchStudents reaches the caller unchanged.
     */
    public MutableLiveData<ArrayList<StudentModel>> loadUnassignedStudents() throws JSONException{
        return masterData.fetchStudents();
    }
}
