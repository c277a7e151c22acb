/*
 * Keeps two strings and a byte array in a record store, rebuilt on each save so its three records
 * get ids 1, 2 and 3, which load reads back by id. Load returns false if any step throws.
 */
import javax.microedition.rms.RecordStore;

public final class SaveData
{
    public static String[] savedTexts = { "__", "__" };
    public static byte[] savedBytes = { 0, 0, 1 };
    
    public static boolean load()
    {
		RecordStore store = null;
		boolean ret = false;
		
		try
		{
			store = RecordStore.openRecordStore( "marciano", true );
			savedTexts[0] = bytesToString( store.getRecord( 1 ) );
			savedTexts[1] = bytesToString( store.getRecord( 2 ) );
			savedBytes = store.getRecord( 3 );
			ret = true;
		}
		catch( Exception e )
		{
		}
		finally
		{
			try
			{
			    store.closeRecordStore();
			}
			catch( Exception e )
			{
			}
		}
		return ret;
    }
    
    public static void save()
    {
		RecordStore store = null;
		
		try
		{
		    // Deleting first clears old records so the added ones restart at id 1; a missing store
		    // just throws and is ignored.
		    RecordStore.deleteRecordStore( "marciano" );
		}
		catch (Exception e)
		{
		}
		try
		{
		    store = RecordStore.openRecordStore( "marciano", true );
		    store.addRecord( savedTexts[0].getBytes(), 0, savedTexts[0].getBytes().length );
		    store.addRecord( savedTexts[1].getBytes(), 0, savedTexts[1].getBytes().length );
		    store.addRecord( savedBytes, 0, savedBytes.length );
		}
		catch( Exception e )
		{
		}
		finally
		{
			try
			{
			    store.closeRecordStore();
			}
			catch( Exception e )
			{
			}
		}
    }
    
    private static String bytesToString( byte[] val )
    {
		String s = "";
		
		for( int i=0; i<val.length; i++ )
			s = new StringBuffer( s ).append( ( char ) val[i] ).toString();
		
		return s;
    }
}
