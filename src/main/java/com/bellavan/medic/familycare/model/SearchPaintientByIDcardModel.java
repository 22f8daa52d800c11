package com.bellavan.medic.familycare.model;

/**
 * The patient GetUserByIdNo finds by ID number: one row of the patient lists, not wrapped in rows.
 */
public class SearchPaintientByIDcardModel extends MyPainentModel.RowsBean {
}
