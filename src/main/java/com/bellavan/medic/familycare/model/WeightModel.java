package com.bellavan.medic.familycare.model;

/**
 * One month of weights (GetNewUserWeightByYearMonth): the same rows as a month of temperatures (type
 * is the time slot, feel the symptoms).
 */
public class WeightModel extends TemperatureModel {
}
