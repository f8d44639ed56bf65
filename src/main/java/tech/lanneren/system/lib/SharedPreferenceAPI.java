/*
 * Exposes chosen SharedPreferences keys to other applications as a ContentProvider that does all
 * its work in query. onCreate loads the entry table from initPreferences and makes sure three
 * static URI matchers exist for the authority from getPreferenceAuthority; query then lists the
 * whole table (getall), returns one stored value (read), or stores the values passed in
 * selectionArgs (write). A read or write goes through only when getDefaultValue finds an entry
 * matching filename, key, access and type with a non-null default, and that default also stands in
 * for keys not yet stored. insert, update and delete throw.
 */
package tech.lanneren.system.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The SharedPreferenceAPI class implements a generic read/write access for SharedPreferences managers
 * This class is used with {@link ContentProvider} in order to exchange data between applications
 * using provider defined by getPreferenceAuthority(). Preferences name are filename.
 */
public class SharedPreferenceAPI extends ContentProvider
{
	public SharedPreferenceAPI()
	{
		//do nothing
	}
	private static final String TAG = "SharedPreferenceAPI";

	private static final String GETALL_ACCESS = "getall";
		
	private static final String READ_ACCESS = "read";
		
	private static final String WRITE_ACCESS = "write";
	
	private static final String INT_TYPE = "int";
		
	private static final String LONG_TYPE = "long";
		
	private static final String FLOAT_TYPE = "float";
		
	private static final String BOOLEAN_TYPE = "boolean";
		
	private static final String STRING_TYPE = "java.lang.String";
		
	private static final String STRINGSET_TYPE = "java.lang.String[]";
		
	private static final int MATCH_DATA = 65536;
		
	/**
	 * Static, so they are built once per process by the first onCreate and keep the authority that
	 * instance reported.
	 */
	private static UriMatcher matcherGetAll = null;

	private static UriMatcher matcherRead  = null;

	private static UriMatcher matcherWrite  = null;
    
	/**
	 * Entry table from initPreferences; while null, getall returns null and every read or write is
	 * refused as an unsupported key.
	 */
	private Object[][] mPreferences = null;

	/**
	 * Allow to get preference provider name for the external application
	 * @return preference provider name 
	 */
	public String getPreferenceAuthority()
	{
		return "none";
	}
	
	/**
	 * Allow to define preference data
	 * Preference data is an array of Object with organized as follow : { { filename_1, key_1,access_1, type_1, default_1 }, {filename_2, key_2,access_2, type_2, default_2 }, {filename_n, key_n,access_n, type_n, default_n } }
	 * filename : string (filename where to store data)
	 * key : string (name of parameter into sharedpreferences)
	 * access : ro | wo | rw  (for reading or writing data)
	 * type : int.class | boolean.class | long.class | float.class | String.class | String[].class 
	 * default : default value
	 * @return preference data 
	 */
	public Object[][] initPreferences()
	{
		return null;
	}

	/**
	 * call by provider implementation, not to be used to force initialization
	 * @return true
	 */
	public boolean onCreate()
	{
		mPreferences = initPreferences();

		if(matcherGetAll == null)
		{
			matcherGetAll = new UriMatcher(UriMatcher.NO_MATCH);
			matcherGetAll.addURI(getPreferenceAuthority(), GETALL_ACCESS, MATCH_DATA);
		}

		if(matcherRead == null)
		{
			matcherRead = new UriMatcher(UriMatcher.NO_MATCH);
			// Each "*" takes exactly one path segment, so a read URI looks like
			// read/settings/volume/int and yields access, filename, key and type in that order.
			matcherRead.addURI(getPreferenceAuthority(), READ_ACCESS+"/*/*/*", MATCH_DATA);
		}

		if(matcherWrite == null)
		{
			matcherWrite = new UriMatcher(UriMatcher.NO_MATCH);
			matcherWrite.addURI(getPreferenceAuthority(), WRITE_ACCESS+"/*/*/*", MATCH_DATA);
		}

		return true;

	}


	/**
	 * call by provider implementation, not to be used
	 * @return data MIME type
	 */
	@Override
	public String getType(final Uri uri)
	{
		// With the authority "none" this gives vnd.android.cursor.item/vnd.none.item.
		return "vnd.android.cursor.item/vnd."+getPreferenceAuthority()+".item";
	}

	/**
	 * call by provider implementation, not to be used
	 */
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * call by provider implementation, not to be used
	 */
	@Override
	public Uri insert(final Uri uri, final ContentValues values)
	{
		throw new UnsupportedOperationException();
	}

	private static boolean isSupportedString(String val)
	{
		if( val != null && val.length() > 0 && !"".equalsIgnoreCase(val))
			return true;
		return false;
	}
	/**
	 * Collapses runs of the pattern to one copy: replace works left to right without overlap, so
	 * "a***b" with "*" first becomes "a**b", which still contains "**" and recurses to "a*b".
	 */
	private static String deleteMultiple(String initialString, String patern)
	{
		String n = patern+patern;
		String temp = initialString.replace(n, patern);
		if(temp.contains(n) == true)
		{
			return deleteMultiple(temp,patern);
		}
		return temp;
	}
	/**
	 * Tests a requested filename (wanted) against a table filename (real) in which "*" stands for
	 * one or more characters. Example: real "*.xml" and wanted "a.xml" differ at index 0 on the
	 * "*", the next real character "." is found in wanted at index 1, and the recursion compares
	 * ".xml" with ".xml", which are equal.
	 */
	private static boolean isSupportedFilename(String wanted,String real)
	{
		try
		{
		if(isSupportedString(wanted) && isSupportedString(real))
		{
			String c = "*";

			real = deleteMultiple(real, c);
			wanted = deleteMultiple(wanted, c);

			// Only this whole-string shortcut ignores case; the character walk below compares
			// exactly.
			if(wanted.equalsIgnoreCase(real))
				return true;

			int nb_real = real.length();
			int nb_wanted = wanted.length();

			int max = Integer.min(nb_real, nb_wanted);

			for(int i=0;i<max;i++)
			{
				if(wanted.charAt(i) != real.charAt(i))
				{
					// check if real contains wildcard "*"
					if(real.charAt(i) == '*')
					{
						// A "*" at the end of real accepts whatever remains, e.g. real "conf*" and
						// wanted "config" match at index 4.
						if(i>=(real.length()-1))
							return true;
						// try to jump to the character following the '*'
						for(int j=i;j<wanted.length();j++)
						{
							if(wanted.charAt(j) == real.charAt(i+1))
							{
								String new_real = real.substring(i+1,real.length());
								String new_wanted = wanted.substring(j,wanted.length());
								return isSupportedFilename(new_wanted, new_real);

							}

						}
						// When that character never appears, the walk simply moves on to the next
						// index.
						continue;
					}
					return false;
				}
			}
		}
		// Also reached when one string is a prefix of the other with no mismatch, so "conf*" does
		// not match "conf".
		return false;

		}
		catch(Exception e)
		{
			Log.d(TAG,"isSupportedFilename failed "+e.getMessage());
			return false;
		}
	}
	/**
	 * A read request is allowed by "ro" or "rw" entries, a write by "wo" or "rw"; any other access
	 * string on either side gives false.
	 */
	private static boolean isSupportedAccess(String wanted,String real)
	{
		if(isSupportedString(real))
		{
			if(READ_ACCESS.equalsIgnoreCase(wanted))
			{
				if("ro".equalsIgnoreCase(real) || "rw".equalsIgnoreCase(real))
					return true;
			}
			else if(WRITE_ACCESS.equalsIgnoreCase(wanted))
			{
				if("wo".equalsIgnoreCase(real) || "rw".equalsIgnoreCase(real))
					return true;
			}
		}
		return false;

	}
	/**
	 * Compares the type segment with the canonical name of the entry's class, ignoring case:
	 * int.class gives "int", String.class "java.lang.String", String[].class "java.lang.String[]",
	 * matching the type constants above.
	 */
	private static boolean isSupportedType(String wanted,Class c)
	{
		if(isSupportedString(wanted) && c != null && wanted.equalsIgnoreCase(c.getCanonicalName()))
			return true;
		return false;

	}
	// defaultPreferences => Object[][] => { {filename_1, key_1,access_1, type_1, default_1 }, {filename_2, key_2,access_2, type_2, default_2 }, {filename_n, key_n,access_n, type_n, default_n } } 
	private static String getFilename(Object[] p)
	{
		// These casts throw ClassCastException when an entry holds the wrong kind of object at
		// that position.
		return (String)p[0];
	}
	private static String getKey(Object[] p)
	{
		return (String)p[1];
	}
	private static String getAcces(Object[] p)
	{
		return (String)p[2];
	}
	private static Class getType(Object[] p)
	{
		return (Class)p[3];
	}
	private static Object getDefVal(Object[] p)
	{
		return p[4];
	}

	/**
	 * Returns the default of the first entry matching filename, key, access and type, or null.
	 */
	private Object getDefaultValue(String filename,String key,String access,String type)
	{

		if(mPreferences == null)
			return null;


		if(isSupportedString(filename) && isSupportedString(key) && isSupportedString(access) && isSupportedString(type))
		{

			// scanning stops at the first incomplete entry
			for(int i=0;i<mPreferences.length && mPreferences[i].length >= 5;i++)
			{
				// Filename may use wildcards but the key must match exactly and case-sensitively;
				// the first matching entry wins, so when wildcard filename entries overlap, their
				// order in the table decides which default applies.
				if(	isSupportedFilename(filename, getFilename(mPreferences[i])) && 
					key.equals(getKey(mPreferences[i]))  && 
					isSupportedAccess(access, getAcces(mPreferences[i])) && 
					isSupportedType(type, getType(mPreferences[i])) 
				  )
					return getDefVal(mPreferences[i]);
			}
		}

		return null;
	}

	private boolean isSupportedKey(String filename,String key,String access,String type)
	{

		// An entry whose default is null therefore behaves as if it did not exist: its key can be
		// neither read nor written.
		Object o = getDefaultValue(filename,key,access,type);
		if(o == null)
			return false;
		return true;
	}

	private String getStringDefaultValue(String filename,String key,String access,String type)
	{
		Object o = getDefaultValue(filename,key,access,type);
		if(o == null)
			return null;

		return (String)o;
	}
	private int getIntegerDefaultValue(String filename,String key,String access,String type)
	{

		Object o = getDefaultValue(filename,key,access,type);
		if(o == null)
			return 0;

		// The default must be boxed as the declared type, e.g. an int entry needs an Integer; a
		// Long there would throw ClassCastException. The zero fallbacks are not reached from
		// query, which checks isSupportedKey first.
		return (Integer)o;

	}
	private long getLongDefaultValue(String filename,String key,String access,String type)
	{
		Object o = getDefaultValue(filename,key,access,type);
		if(o == null)
			return 0;

		return (Long)o;
	}
	private float getFloatDefaultValue(String filename,String key,String access,String type)
	{
		Object o = getDefaultValue(filename,key,access,type);
		if(o == null)
			return 0;

		return (Float)o;
	}
	private boolean getBooleanDefaultValue(String filename,String key,String access,String type)
	{
		Object o = getDefaultValue(filename,key,access,type);
		if(o == null)
			return false;

		return (Boolean)o;
	}
	private Set<String> getStringSetDefaultValue(String filename,String key,String access,String type)
	{

		Object o = getDefaultValue(filename,key,access,type);
		if(o == null)
			return null;

		// The array default is copied into a HashSet, so duplicate elements collapse and order is
		// lost.
		String[] array =(String[]) o;

		Set<String> v = new HashSet<String>();

		for(String s:array)
			v.add(s);
		return v;
	}

	/**
	 * call by provider implementation, not to be used
	 * @exception IllegalArgumentException if parameters are not compatible
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder)
	{
		// Relies on onCreate having built the static matchers. The listing covers every entry
		// whatever its access value.
		if(matcherGetAll.match(uri) == MATCH_DATA)
		{
			if(mPreferences == null)
				return null;
			// Width is four fixed columns plus room for the longest String[] default, at least
			// one: a longest string-set default of 3 items gives 7 columns named arg0 to arg6, and
			// shorter rows leave trailing columns null.
			int def_max = 1;
			for(int i=0;i<mPreferences.length;i++)
			{
				if(STRINGSET_TYPE.equalsIgnoreCase(getType(mPreferences[i]).getCanonicalName()))
				{
					String[] v = (String[])mPreferences[i][4];
					if(v.length > def_max)
						def_max = v.length;
				}
			}
			int max = def_max + 4;
			String[] columnNames = new String[max];
			for(int i=0;i<columnNames.length;i++)
				columnNames[i] = "arg"+i;

			MatrixCursor cursor = new MatrixCursor(columnNames);

			for(int i=0;i<mPreferences.length;i++)
			{
				MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
				for(int j=0;j<mPreferences[i].length;j++)
				{
					// Position 4 of a string-set entry spreads its elements over consecutive
					// columns; position 3 is written as the type's canonical name, so readers get
					// "int" rather than a Class.
					if(j==4 && STRINGSET_TYPE.equalsIgnoreCase(getType(mPreferences[i]).getCanonicalName()))
					{
						String[] v = (String[])mPreferences[i][4];
						for(int k=0;k<v.length;k++)
							rowBuilder.add(v[k]);

					}
					else if(j == 3)
						rowBuilder.add(getType(mPreferences[i]).getCanonicalName());
					else
						rowBuilder.add(mPreferences[i][j]);
				}
			}

			return cursor;

		}
		if(matcherRead.match(uri) == MATCH_DATA)
		{
			// Path segments after the authority: index 0 access, 1 filename, 2 key, 3 type.
			String access = uri.getPathSegments().get(0);
			String filename = uri.getPathSegments().get(1);
			String key = uri.getPathSegments().get(2);
			String type = uri.getPathSegments().get(3);

			if(READ_ACCESS.equalsIgnoreCase(access))
			{
				if(isSupportedString(filename))
				{
					if(isSupportedKey(filename,key,access,type))
					{
						// Opens the file named in the request, not the table pattern it matched,
						// so one wildcard entry can serve many files.
						SharedPreferences sharedPreferences = getContext().getSharedPreferences(filename, Context.MODE_PRIVATE);

						MatrixCursor cursor = new MatrixCursor(new String[]{key});
						MatrixCursor.RowBuilder rowBuilder = null;

						Object object = null;

						if(STRING_TYPE.equalsIgnoreCase(type))
							object = sharedPreferences.getString(key,getStringDefaultValue(filename,key,access,type));
						else if(BOOLEAN_TYPE.equalsIgnoreCase(type))
						{
							// Booleans are returned as 1 or 0.
							object = sharedPreferences.getBoolean(key,getBooleanDefaultValue(filename,key,access,type)) ? 1 : 0;

						}
						else if(LONG_TYPE.equalsIgnoreCase(type))
							object = sharedPreferences.getLong(key,getLongDefaultValue(filename,key,access,type));
						else if(INT_TYPE.equalsIgnoreCase(type))
							object = sharedPreferences.getInt(key,getIntegerDefaultValue(filename,key,access,type));
						else if(FLOAT_TYPE.equalsIgnoreCase(type))
							object = sharedPreferences.getFloat(key,getFloatDefaultValue(filename,key,access,type));
						else if(STRINGSET_TYPE.equalsIgnoreCase(type))
						{
							// One row per element, in the set's iteration order; an empty stored
							// set gives a cursor with no rows.
							Set<String> s = sharedPreferences.getStringSet(key,getStringSetDefaultValue(filename,key,access,type));
							if(s == null)
								return null;
							for (Object e : s)
							{
								rowBuilder = cursor.newRow();
								rowBuilder.add(e);
							}
						}
						else
						{
							throw new IllegalArgumentException("Unsupported type " + uri);
						}
						// Only scalar types set object, so a string set adds no extra row here;
						// scalars yield a single row in a column named after the key.
						if(object != null)
						{
							rowBuilder = cursor.newRow();
							rowBuilder.add(object);

						}
						return cursor;

					}
					else
					{
						throw new IllegalArgumentException("Unsupported key " + uri);
					}
				}
				else
				{
					throw new IllegalArgumentException("Unsupported filename " + uri);

				}


			}
			else
			{
				throw new IllegalArgumentException("Unsupported access " + uri);
			}
		}
		else  if(matcherWrite.match(uri) == MATCH_DATA)
		{
			// Write requests carry the value in selectionArgs rather than ContentValues, and a
			// successful write returns a null cursor.
			String access = uri.getPathSegments().get(0);
			String filename = uri.getPathSegments().get(1);
			String key = uri.getPathSegments().get(2);
			String type = uri.getPathSegments().get(3);
				if(WRITE_ACCESS.equalsIgnoreCase(access))
				{
					if(isSupportedString(filename))
					{
						if(isSupportedKey(filename,key,access,type))
						{

							SharedPreferences sharedPreferences = getContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = null;


							if(STRING_TYPE.equalsIgnoreCase(type))
							{

								// Scalar types use only selectionArgs[0]; further elements are
								// ignored.
								String val = selectionArgs[0];
								String cur = sharedPreferences.getString(key,getStringDefaultValue(filename,key,access,type));

								// Written only when the key is absent or the value differs.
								if(!sharedPreferences.contains(key) || val.equals(cur) == false)
								{
									editor = sharedPreferences.edit();
									editor.putString(key,val);
									editor.commit();

								}
							}
							else if(BOOLEAN_TYPE.equalsIgnoreCase(type))
							{

								// parseBoolean gives true only for "true" in any case, so any
								// other text stores false.
								boolean val = Boolean.parseBoolean(selectionArgs[0]);
								boolean cur = sharedPreferences.getBoolean(key,getBooleanDefaultValue(filename,key,access,type));

								if(!sharedPreferences.contains(key) || val != cur)
								{
									editor = sharedPreferences.edit();
									editor.putBoolean(key,val);
									editor.commit();
								}


							}
							else if(LONG_TYPE.equalsIgnoreCase(type))
							{

								// A value that does not parse throws NumberFormatException out of
								// query; the same holds for the int and float cases. Writes follow
								// the same absent-or-different rule as strings.
								long val = Long.parseLong(selectionArgs[0]);
								long cur = sharedPreferences.getLong(key,getLongDefaultValue(filename,key,access,type));

								if(!sharedPreferences.contains(key) || val != cur)
								{
									editor = sharedPreferences.edit();
									editor.putLong(key,val);
									editor.commit();
								}

							}
							else if(INT_TYPE.equalsIgnoreCase(type))
							{

								int val = Integer.parseInt(selectionArgs[0]);
								int cur = sharedPreferences.getInt(key,getIntegerDefaultValue(filename,key,access,type));
								if(!sharedPreferences.contains(key) || val != cur)
								{
									editor = sharedPreferences.edit();
									editor.putInt(key,val);
									editor.commit();
								}
							}
							else if(FLOAT_TYPE.equalsIgnoreCase(type))
							{

								float val = Float.parseFloat(selectionArgs[0]);
								float cur = sharedPreferences.getFloat(key,getFloatDefaultValue(filename,key,access,type));
								if(!sharedPreferences.contains(key) || val != cur)
								{
									editor = sharedPreferences.edit();
									editor.putFloat(key,val);
									editor.commit();
								}

							}
							else if(STRINGSET_TYPE.equalsIgnoreCase(type))
							{
								// Every element of selectionArgs becomes a set member, duplicates
								// collapsing; the comparison below is set equality, so order does
								// not matter.
								Set<String> v = new HashSet<String>();
								for(String i:selectionArgs)
									v.add(i);

								Set<String> cur = sharedPreferences.getStringSet(key,getStringSetDefaultValue(filename,key,access,type));

								if(!sharedPreferences.contains(key) || !v.equals(cur))
								{
									editor = sharedPreferences.edit();
									editor.putStringSet(key,v);
									editor.commit();
								}
							}
							else
							{
								throw new IllegalArgumentException("Unsupported type " + uri);
							}
							return null;
						}
						else
						{
							throw new IllegalArgumentException("Unsupported key " + uri);
						}
					}
					else
					{
						throw new IllegalArgumentException("Unsupported filename " + uri);

					}



				}
				else
				{
					throw new IllegalArgumentException("Unsupported access " + uri);
				}
		}
		else
		{
			throw new IllegalArgumentException("Unsupported uri " + uri);
		}
	}

	/**
	 * call by provider implementation, not to be used
	 */
	@Override
	public int update(final Uri uri, final ContentValues values,
			final String selection,
			final String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}

}
