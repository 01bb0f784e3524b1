import java.util.Random;

import javax.microedition.rms.RecordStore;

// This install's id, sent with each score. Made at the first start and kept in a RecordStore.
final class Identity {

	String uid;

	Identity() {
		try {
			RecordStore store = RecordStore.openRecordStore("uid", true);
			if (store.getNumRecords() == 0) {
				byte[] made = (Long.toString(System.currentTimeMillis(), 36)
						+ Integer.toString(new Random().nextInt() & 0xffff, 36)).getBytes();
				store.addRecord(made, 0, made.length);
			}
			uid = new String(store.getRecord(1));
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
