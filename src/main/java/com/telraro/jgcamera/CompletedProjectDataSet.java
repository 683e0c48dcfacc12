/*
 * One completed-project row; every field defaults to an empty string, never null.
 */
package com.telraro.jgcamera;

class CompletedProjectDataSet {



    String projectName  = "";
    String assetType    = "";
    String govAgency    = "";
    String addess       = "";
    String projectId    = "";
    String estmCost     = "";
}
