package com.belvalio.mlkit.md.camera;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.n_2;

public final class CameraViewModel extends AndroidViewModel {

    /**
     * Constants are in workflow order, and their declaration order fixes each ordinal.
     */
    public enum WorkflowState {
        NOT_STARTED,
        DETECTING,
        DETECTED,
        CONFIRMING,
        SEARCHING,
        SEARCHED
    }

    /**
     * These fields are final, so the getters return the same instances for the view model's whole
     * life.
     */
    private final n_2<WorkflowState> workflowStates = new n_2<>();

    private final n_2<search.SearchResult> searchResults = new n_2<>();

    /**
     * The frozen flag is independent of the workflow state; freeze and unfreeze leave the state
     * unchanged.
     */
    private boolean frozen;

    public CameraViewModel(Application application) {
        super(application);
    }

    public final n_2<search.SearchResult> getSearchResults() {
        return searchResults;
    }

    public final n_2<WorkflowState> getWorkflowStates() {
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
        this.workflowStates.k(workflowState);
    }

}
