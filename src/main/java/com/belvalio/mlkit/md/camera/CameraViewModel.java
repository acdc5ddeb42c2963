/*
 * Shares camera workflow state, search results and a frozen flag with observers. Both LiveData
 * fields are returned directly, so callers can set them as well as observe them, while the flag is
 * a plain boolean toggled by freeze and unfreeze.
 */
package com.belvalio.mlkit.md.camera;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class CameraViewModel extends AndroidViewModel {

    public enum WorkflowState {
        NOT_STARTED,
        DETECTING,
        DETECTED,
        CONFIRMING,
        SEARCHING,
        SEARCHED
    }

    private final MutableLiveData<WorkflowState> workflowStates = new MutableLiveData<>();

    private final MutableLiveData<search.SearchResult> searchResults = new MutableLiveData<>();

    private boolean frozen;

    public CameraViewModel(Application application) {
        super(application);
    }

    public final MutableLiveData<search.SearchResult> getSearchResults() {
        return searchResults;
    }

    public final MutableLiveData<WorkflowState> getWorkflowStates() {
        return workflowStates;
    }

    public final boolean isFrozen() {
        return frozen;
    }

    public final void unfreeze() {
        frozen = false;
    }

    public final void freeze() {
        this.frozen = true;
    }

    public final void setWorkflowState(WorkflowState workflowState){
        // setValue must run on the main thread and notifies active observers synchronously.
        this.workflowStates.setValue(workflowState);
    }

}
