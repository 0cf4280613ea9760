package adapter;

import android.content.Context;

import com.melrara.driver.repository.api.response.vehicleChange.DocumentStatusesResponse;

import java.util.List;

/**
 * Review status of the vehicle owner's documents; rows work as in DocumentStatusAdapter.
 */
public class OwnerDocumentStatusAdapter extends DocumentStatusAdapter {

    public OwnerDocumentStatusAdapter(List<DocumentStatusesResponse.VehicleDocument> documents, int layoutResId,
                                      Context context, DocumentStatusesResponse statuses) {
        super(documents, layoutResId, context, statuses);
    }
}
