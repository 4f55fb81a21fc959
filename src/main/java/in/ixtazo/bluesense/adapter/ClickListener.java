/*
 * Callback for device rows: open a loaded item, or request data for a MAC.
 */
package in.ixtazo.bluesense.adapter;

import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;

public interface ClickListener {
    void onClick(MacHistoryItem dataItem);
    void onServiceRequest(String mac);
}
