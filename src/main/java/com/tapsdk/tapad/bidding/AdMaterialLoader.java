/*
 * Fetches APK details for a package through the HttpClient that HttpClientManager returns for
 * "AdMaterial", passing the package name to its get call and unwrapping the response's data.
 */
package com.tapsdk.tapad.bidding;

import com.tapsdk.tapad.HttpClientManager;
import com.tapsdk.tapad.internal.http.ApiResponse;
import com.tapsdk.tapad.internal.json.TypeToken;
import com.tapsdk.tapad.model.entities.ApkInfoData;
import com.tapsdk.tapad.model.entities.ApkInfoDetails;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class AdMaterialLoader {
    public Observable<ApkInfoDetails> fetchMaterial(String packageName) {
        return HttpClientManager.getInstance().getClient("AdMaterial")
                .get(new TypeToken<ApiResponse<ApkInfoData>>() {
                }, packageName)
                .map(new Function<ApiResponse<ApkInfoData>, ApkInfoDetails>() {
                    @Override
                    public ApkInfoDetails apply(ApiResponse<ApkInfoData> value) throws Exception {
                        // A response whose data field is null yields null here instead of details.
                        if (value.data != null) {
                            return value.data.apkInfoDetails;
                        }
                        return null;
                    }
                });
    }
}
