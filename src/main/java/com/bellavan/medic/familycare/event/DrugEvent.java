/*
 * Carries one AddDrugListModel as an event object; the model is given at construction and can be
 * read or replaced through its accessors.
 */
package com.bellavan.medic.familycare.event;

import com.bellavan.medic.familycare.model.AddDrugListModel;

public class DrugEvent {
    private AddDrugListModel mAddDrugListModel;

    public AddDrugListModel getAddDrugListModel() {
        return mAddDrugListModel;
    }

    public void setAddDrugListModel(AddDrugListModel addDrugListModel) {
        mAddDrugListModel = addDrugListModel;
    }

    public DrugEvent(AddDrugListModel addDrugListModel) {
        mAddDrugListModel = addDrugListModel;
    }
}
