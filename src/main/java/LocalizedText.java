/*
 * Holds every user-visible string in five languages, chosen by the shared languageIndex, whose
 * order matches languageNames. saveLanguage and loadLanguage persist that index as a single
 * one-byte record in the record store named "LENGUA". Both swallow every exception, so a storage
 * failure leaves the in-memory index as it was. loadLanguage reports success through its return
 * value.
 */
import javax.microedition.rms.RecordStore;

public final class LocalizedText {
    public static String[] languageNames = { "ENGLISH", "ESPAÑOL", "DEUTSCH", "ITALIANO", "FRANçAIS" };	

	/**
	 * The language column used for every table, 0 to 4 in the order of languageNames.
	 */
	public static byte languageIndex = 0;	

	/**
	 * Rows are messages and columns are languages, read as messages[row][languageIndex]. menuItems
	 * is laid out the same way.
	 */
	public static final String[][] messages =
    {
		//  Format: English, Spanish, German, Italian, French
		{ "PRESS ANY KEY", "PRESS ANY KEY", "PRESS ANY KEY", "PRESS ANY KEY", "PRESS ANY KEY" },
		{ "YOU ARE A WINNER!", "ERES UN CAMPEON!", "DU BIST EIN CHAMPION!", "SEI UN CAMPIONE!", "TU ES UN CHAMPION!" },
		{ "SOUND", "SONIDO", "SOUND", "MUSICA", "SON" },
		{ "VIBRATION", "VIBRACION", "VIBRATION", "VIBRAZIONE", "VIBRATION" },
		{ "GAME OVER", "GAME OVER", "GAME OVER", "GAME OVER", "GAME OVER" },	
		{ "NOW IS YOUR CHANCE!", "AHORA ES TU TURNO!", "JETZT IST DEINE CHANCE!", "ADESSO TOCCA A TE!", "MAINTENANT C'EST TA CHANCE!" },	
		{ "DOWNLOAD YOUR PRICE!", "DESCARGA TU REGALO!", "DOWNLOAD DEIN GETCHENK!", "SCARICA IL TUO REGALO!", "TELECHARGE TON CADEAU!" }	
    };

	public static final String[][] menuItems =
    {
		//  Format: English, Spanish, German, Italian, French
		{ "START", "COMENZAR", "START", "INIZIO", "DÉMARRER" },
		{ "SET ALARM", "ALARMA", "ALARM", "ALLARME", "ALARME" },
		{ "INSTRUCTIONS", "INSTRUCCIONES", "ANLEITUNG", "ISTRUZIONI", "DOCUMENTATION" },
		{ "LANGUAGE", "IDIOMA", "SPRACHE", "LINGUA", "LANGUE" },
		{ "EXIT", "SALIR", "ENDE", "ESCI", "QUITER" },
    };

	/**
	 * Here the outer index is the language, as in instructions. credits[languageIndex] gives one
	 * set of lines, 7 or 8 long depending on language.
	 */
	public static final String[][] credits =
    {
		//  One row per language: English, Spanish, German, Italian, French
		{ "NOVA ALIEN", "VERSION 1.0", "2006", "NOVA STUDIOS", "ALL RIGTHS", "RESERVED", "WWW.NOVA.EXAMPLE" },
		{ "NOVA ALIEN", "VERSION 1.0", "2006", "NOVA STUDIOS", "TODOS LOS", "DERECHOS", "RESERVADOS", "WWW.NOVA.EXAMPLE" },
		{ "NOVA ALIEN", "VERSION 1.0", "2006", "NOVA STUDIOS", "ALLE RECHTE", "VORBEHALTEN", "WWW.NOVA.EXAMPLE" },
		{ "NOVA ALIEN", "VERSION 1.0", "2006", "NOVA STUDIOS", "TUTTI I", "DIRITTI", "RISERVATI", "WWW.NOVA.EXAMPLE" },
		{ "NOVA ALIEN", "VERSION 1.0", "2006", "NOVA STUDIOS", "TOUS DROITS", "RÉSERVÉS", "WWW.NOVA.EXAMPLE" }
    };
        
    public static final String[] instructions = {
            "TO CONFIGURE THE ALARM CHOOSE THE ALARM OPTIONS AND THE TIME, THEN PRESS START TO ENJOY THE FUNNY SCREENSAVERS. BORED? PRESS THE YELLOW ICON TO START PLAYING.",
            "CONFIGURA LA ALARMA ESPECIFICANDO LAS OPCIONES Y LA HORA. LUEGO PULSA COMENZAR Y DISFRUTA DE ESTA DIVERTIDA APLICACION. ABURRIDO? PULSA EL ICONO AMARILLO PARA LANZAR LA VERSION JUGABLE.",
            "STELLE DEN ALARM EIN, INDEM DU DIE ALARM-OPTIONEN UND DIE ZEIT EINGIBST. DRÜCKE DANN START UND ERLEBE DIE LUSTIGEN SCREENSAVER. LANGWEILIG? DRÜCKE AUF DAS GELBE SYMBOL, UM ZU SPIELEN.",
            "IMPOSTA L'ALLARME SCEGLIENDO IL SUONO E SPECIFICANDO L'ORA. PREMI INIZIO E DIVERTITI CON QUESTO DIVERTENTE SCREENSAVERS!. ANNOIATO? PREMI IL BOTTONE GIALLO PER INIZIARE A GIOCARE.",
            "CONFIGURER L'ARLAME EN CHOISISSANT LES OPTIONS ET L'HEURE DE L'ALARME, APPUYER SUR DÉMARRER POUR DÉCOUVRIR CET AMUSANT ÉCONOMISEUR D'ÉCRAN. TU T'ENNUIS? APPUIE SUR L'ICONE JAUNE POUR COMMENCER À JOUER."
    };

	//Save game language
	public static void saveLanguage()
	{
		RecordStore store = null;

		try
		{
			// Deleting first leaves the new store holding one record, which MIDP numbers 1, the ID
			// loadLanguage reads. A failed delete, such as when no store exists yet, is ignored.
			RecordStore.deleteRecordStore( "LENGUA" );
		}
		catch (Exception e)
		{
		}

		try
		{
			store = RecordStore.openRecordStore("LENGUA", true);
			byte[] record = { LocalizedText.languageIndex };
			store.addRecord(record, 0, record.length);
		}
		catch (Exception e)
		{
		}
		finally
		{
			// This runs on every path. If opening failed, store is still null and the exception
			// from closing is swallowed like the others.
			try
			{
				store.closeRecordStore();
			}
			catch( Exception e )
			{
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	// Recuperamos el index del lenguaje
	//----------------------------------------------------------------------------------------------
	public static boolean loadLanguage()
    {
		RecordStore store = null;
		boolean ret = false;

		try
		{

			// Opening without create throws when nothing was saved, so languageIndex keeps its
			// current value and false is returned.
			store = RecordStore.openRecordStore( "LENGUA", false );
			byte[] c = store.getRecord(1);
			LocalizedText.languageIndex = c[0];
			store.closeRecordStore();
			ret = true;
		}
		catch(Exception e)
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
}
