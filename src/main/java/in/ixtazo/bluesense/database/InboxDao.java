/*
 * Declares storage operations for inbox rows: inserting one, deleting, and reading a list bounded
 * by a limit.
 */
package in.ixtazo.bluesense.database;

import in.ixtazo.bluesense.database.model.InboxTable;

import java.util.List;

public interface InboxDao {
    void insertAll(InboxTable inboxTable);

    void delete();

    List<InboxTable> getMessageList(int limit);
}
