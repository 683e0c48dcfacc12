/*
 * One ongoing project as parsed from the server; text fields default to empty and numbers to zero.
 */
package com.telraro.jgcamera;

class OngoingProjectDataSet {
    String projectName = "";
    String assetType = "";
    String govAgency = "";
    String addess = "";
    String projectId = "";
    String estmCost = "";
    double Lat = 0;
    double Lng = 0;
    int currentWorkProgress = 0;
}
