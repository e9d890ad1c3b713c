/*
 * Empty interface; it declares no methods, so it serves only as a type.
 */
package com.callelor.moment.home.page.userprofile.points.usecase;

public interface   AssetRecordsSource {
}
