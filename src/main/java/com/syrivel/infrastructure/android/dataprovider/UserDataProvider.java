/*
 * Maps user-data entities to rows of a SQLite table and back, and starts the synchronizer service
 * after each write. Writes go through insert, update and delete: the entity's annotated fields are
 * read through a per-class UserDataEntityClassStructure kept in a static cache, bound as named
 * parameters onto statements loaded from string resources, and executed, then triggerPartialSync
 * runs. Reads bind parameters onto a select statement and pass each cursor row to
 * parseResultLineToEntity, which fills the entity's writable fields column by column.
 * queryFromEntity goes the other way, turning an entity's set fields into UserDataQuery filters,
 * and UserDataQueryWrapper holds a built select until a factory supplies the entity to fill.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQuery.SqliteTemplate;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.syrivel.infrastructure.android.utils.UserDataEntityClassStructure;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserDataProvider {
        
	/**
	 * Log tag used when a date column fails to parse in parseResultLineToEntity.
	 */
	public final static String TAG = "USERDATAENTITY";
	
	// database column names
	public final static String ID_COLUMN = "sherpa_key";
	/**
	 * Same text as ID_COLUMN, so parseResultLineToEntity fills both the entity id and its
	 * SHERPA_KEY field from the one sherpa_key column, and update and delete send that id back as
	 * the :sherpa_key parameter.
	 */
	public final static String SHERPA_KEY_COLUMN = "sherpa_key";
	public final static String TARGET_ID_COLUMN = "target_id";
	public final static String CLASS_COLUMN = "class";
	public final static String GROUP_NAME_COLUMN = "group_name";
	public final static String TARGET_TYPE_COLUMN = "target_type";
	public final static String LAST_SYNC_DT_COLUMN = "last_sync_dt";
	public final static String CREATE_DT_COLUMN = "create_dt";
	public final static String UPDATE_DT_COLUMN = "update_dt";
	public final static String DELETE_DT_COLUMN = "delete_dt";
	public final static String CREATE_ORIGIN_COLUMN = "create_origin";
	public final static String UPDATE_ORIGIN_COLUMN = "update_origin";
	public final static String DELETE_ORIGIN_COLUMN = "delete_origin";
	public final static String USER_DATA_ID_COLUMN = "id";
	public final static String USER_ID_COLUMN = "user_id";
	public final static String EXT_KEY_COLUMN = "ext_key";
	
	// param names
	private final static String SHERPA_KEY_PARAM_NAME = ":sherpa_key";
	/**
	 * Named parameters bound onto the resource statements; each statement must use these exact
	 * names for the bindings to take effect.
	 */
	private final static String TARGETID_PARAM_NAME = ":targetid";
	private final static String CLASS_PARAM_NAME = ":class";
	private final static String GROUP_PARAM_NAME = ":group";
	private final static String TARGETTYPE_PARAM_NAME = ":targettype";
	private final static String BOOL_PARAM_NAME = ":pl_bool";
	/**
	 * The three prefixes get a 1-based index appended in prepareQueryParams, so the first string
	 * slot is bound as :pl_str1 and the second date as :pl_dt2.
	 */
	private final static String STRING_PARAM_NAME_PREFIX = ":pl_str";
	private final static String INT_PARAM_NAME_PREFIX = ":pl_int";
	private final static String DATE_PARAM_NAME_PREFIX = ":pl_dt";
	
	//param's column name 
	public final static String PL_INT_COLUMN = "pl_int";
	/**
	 * Read directly by parseResultLineToEntity for the boolean slot, which has no numbered
	 * variants.
	 */
	public final static String PL_BOOL_COLUMN = "pl_bool";
	public final static String PL_DT_COLUMN_NAME = "pl_dt";
	/**
	 * Same text as the public PL_INT_COLUMN; mapColumnTypeToColumnName builds the numbered int
	 * columns from this one, giving pl_int, pl_int2 … pl_int10.
	 */
	private final static String PL_INT_COLUMN_NAME = "pl_int";
	private final static String PL_STR_COLUMN_NAME = "pl_str";
	
	
	/**
	 * Shared across all calls and keyed by the entity's runtime class, so each class's structure
	 * is built once and reused for every later read or write of that class.
	 */
	private static Map<Type,UserDataEntityClassStructure> cachedStructure = new HashMap<Type,UserDataEntityClassStructure>();
	
    
    /**
     * With 62 possible characters per position, an 8-character key has 62^8 possible values.
     */
    private static final int SHERPA_KEY_LENGTH = 8;
	/**
	 * Alphabet of 62 characters: ten digits, then upper-case and lower-case letters.
	 */
	private static final String SHERPA_KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	/**
	 * One generator shared by every key generation.
	 */
	private static final Random rnd = new Random();
	
	
	
	
	/**
	 * retrieve the group of userdata specified by the sherpa_key
	 * 
	 * @param context
	 * @param sherpakey
	 * @return group
	 */
	public static String getGroupName(Context context, String sherpakey)
	{		
		// Unlike the write and select paths, this uses buildGenericQuery; execForString returns
		// the single text value the statement yields for the bound key.
		String group = SQLiteQueryFactory.buildGenericQuery(context, R.string.sql_req_get_group)
			.addStringParam(SHERPA_KEY_PARAM_NAME,sherpakey)
			.execForString();
		
		return group;
	}
	
	/**
	 * retrieve the plstr4 of userdata specified by the sherpa_key
	 * 
	 * @param context
	 * @param sherpakey
	 * @return plstr4
	 */
	public static String getPlstr4(Context context, String sherpakey)
	{		
		// Same pattern as getGroupName, with only the statement resource differing.
		String plstr= SQLiteQueryFactory.buildGenericQuery(context, R.string.sql_get_plstr4)
			.addStringParam(SHERPA_KEY_PARAM_NAME,sherpakey)
			.execForString();
		return plstr;
	}

	
	
	
	
	/**
	 * Looks up by the concrete class, so two entity classes sharing an interface still get
	 * separate structures; the first call for a class pays for
	 * UserDataEntityClassStructure.createFrom.
	 */
	private static UserDataEntityClassStructure getStructure(IUserDataEntity userdata)
	{
		if (!cachedStructure.containsKey(userdata.getClass()))
		{
			cachedStructure.put(userdata.getClass(), UserDataEntityClassStructure.createFrom(userdata.getClass()));
		}
		return cachedStructure.get(userdata.getClass());
	}

	/**
	 * Each of the eight positions picks an index in 0..61 from the shared Random, so a key such as
	 * one starting with digit 7 comes from rnd returning 7 for that position.
	 */
	private static String generateSherpaKey()
	{
        StringBuilder sb = new StringBuilder(SHERPA_KEY_LENGTH);
        for (int i = 0; i != SHERPA_KEY_LENGTH; i++) {
            sb.append(SHERPA_KEY_CHARS.charAt(rnd.nextInt(SHERPA_KEY_CHARS.length())));
        }
        return sb.toString();		
	}
		
	
	// add a row to the table user_data
	private static String addRow
	(
		Context context,
		String classtype, 
		String groupname, 
		String targettype, 
		Integer targetid,
		Integer pl_int,
		Integer pl_int2,
		Boolean pl_bool,
		
		Date pl_dt1,
		Date pl_dt2,
		
		String pl_str1,
		String pl_str2,
		String pl_str3
	)
	{
		// Packs the fixed slots into arrays of two ints, two dates and three strings, so the array
		// overload binds :pl_int1, :pl_int2, :pl_dt1, :pl_dt2 and :pl_str1 to :pl_str3.
		return addRow(context, classtype, groupname, targettype, targetid, pl_bool, new Integer[]{pl_int, pl_int2}, new Date[] {pl_dt1, pl_dt2}, new String[] {pl_str1, pl_str2, pl_str3});
	}
	
	private static String addRow
	(
		Context context,
		String classtype, 
		String groupname, 
		String targettype, 
		Integer targetid, 
		Boolean pl_bool, 
		Integer[] pl_int, 
		Date[] pl_dt, 
		String[] pl_str
	)
	{
		// The key is generated here, before the statement runs, and is both bound as :sherpa_key
		// and returned to the caller as the new row's key.
		String sherpakey = generateSherpaKey();
		
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_insert_user_data);
		query = prepareQueryParams(query, classtype, targettype, targetid, pl_bool, pl_int, pl_dt, pl_str, sherpakey);
		// Only the insert path binds :group; updateRow binds no group parameter.
		query.addStringParam(GROUP_PARAM_NAME,groupname);
		query.exec();
		
		return sherpakey;				
	}
	
	private static void updateRow
	(
		Context context,
		String classtype,
		String targettype, 
		Integer targetid,
		Integer pl_int,
		Integer pl_int2,
		Boolean pl_bool,
		
		Date pl_dt1,
		Date pl_dt2,
		
		String pl_str1,
		String pl_str2,
		String pl_str3,
		
		String sherpakey
	)
	{
		// Same packing as the addRow overload: two ints, two dates, three strings; the entity's
		// existing sherpa key is passed through instead of a fresh one.
		updateRow(context, classtype, targettype, targetid, pl_bool, new Integer[]{pl_int, pl_int2}, new Date[]{pl_dt1, pl_dt2}, new String[] {pl_str1, pl_str2, pl_str3}, sherpakey);
	}
	
	private static void updateRow
	(
		Context context,
		String classtype,
		String targettype, 
		Integer targetid,
		
		Boolean pl_bool,
		Integer[] pl_int,
		Date[] pl_dt,
		String[] pl_str,
		
		String sherpakey
	)
	{
		// The row to change is chosen by the :sherpa_key value bound in prepareQueryParams.
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_update_user_data);
		query = prepareQueryParams(query, classtype, targettype, targetid, pl_bool, pl_int, pl_dt, pl_str, sherpakey);
		query.exec();		
	}
	
	// params common to insert and update
	private static SQLiteQuery prepareQueryParams
	(
		SQLiteQuery query,
		String classtype, 
		String targettype, 
		Integer targetid,
		
		Boolean pl_bool,
		Integer[] pl_int,
		Date[] pl_dt,
		String[] pl_str,
		
		String sherpakey
	)
	{
		// Class and sherpa key go through addStringParam while target type, target id and the bool
		// use addNullableParam, so a null in those three is passed on as a nullable value.
		query.addStringParam(CLASS_PARAM_NAME,classtype)
			.addNullableParam(TARGETTYPE_PARAM_NAME,targettype)
			.addNullableParam(TARGETID_PARAM_NAME,targetid)
			
			.addStringParam(SHERPA_KEY_PARAM_NAME,sherpakey)

			.addNullableParam(BOOL_PARAM_NAME,pl_bool);

		// Array length decides how many numbered parameters are bound: an int array of length 2
		// binds :pl_int1 and :pl_int2, and nothing is bound for :pl_int3 or higher.
		for (int i = 0; i < pl_int.length; i++)
			query.addNullableParam(new StringBuilder().append(INT_PARAM_NAME_PREFIX).append(Integer.valueOf(i + 1).toString()).toString(), pl_int[i]);

		for (int i = 0; i < pl_dt.length; i++)
			query.addNullableParam(new StringBuilder().append(DATE_PARAM_NAME_PREFIX).append(Integer.valueOf(i + 1).toString()).toString(), pl_dt[i]);

		for (int i = 0; i < pl_str.length; i++)
			query.addNullableParam(new StringBuilder().append(STRING_PARAM_NAME_PREFIX).append(Integer.valueOf(i + 1).toString()).toString(), pl_str[i]);
		
		// Returns the same query object it was given, now carrying all the bindings, so callers
		// can keep chaining.
		return query;
	}
	
	
	/**
	 * insert a new entity
	 * 
	 * @param context
	 * @param entity
	 * @return itsSherpaKey
	 */
	public static String insert(Context context, IUserDataEntity entity)
	{		
		// Each value below is fetched by column role from the entity's structure and cast to the
		// Java type that role must hold; a field of another type fails with a ClassCastException.
		UserDataEntityClassStructure structure = getStructure(entity);
		
		// Target type is kept as Object and turned into text with toString, while a null stays
		// null rather than becoming the string "null".
		Object targetType = structure.getFieldValue(ColumnType.TARGET_TYPE, entity);
		
		String sherpaKey = addRow(
			context, 
			entity.getClassType(), 
			entity.getGroupType(),
			targetType != null ? targetType.toString() : null,
			(Integer) structure.getFieldValue(ColumnType.TARGET_ID, entity),
			
			(Integer) structure.getFieldValue(ColumnType.PARAM_INT, entity),
			(Integer) structure.getFieldValue(ColumnType.PARAM_INT2, entity),
			(Boolean) structure.getFieldValue(ColumnType.PARAM_BOOL, entity),
			(Date)    structure.getFieldValue(ColumnType.PARAM_DATE_1, entity),
			(Date)    structure.getFieldValue(ColumnType.PARAM_DATE_2, entity),
			(String)  structure.getFieldValue(ColumnType.PARAM_STRING_1, entity),
			(String)  structure.getFieldValue(ColumnType.PARAM_STRING_2, entity),
			(String)  structure.getFieldValue(ColumnType.PARAM_STRING_3, entity)
		);
		
		// Runs after the write has executed, so the partial sync is started once the row exists.
		triggerPartialSync(context);
		
		return sherpaKey;						
	}
	 	
	/**
	 * update the data
	 * 
	 * @param context
	 * @param entity
	 */
	public static void update(Context context, IUserDataEntity entity)
	{
		// Same field extraction as insert, except the group is not passed and the row is addressed
		// by entity.getId(), which must hold the sherpa key filled by a prior read or returned by
		// insert.
		UserDataEntityClassStructure structure = getStructure(entity);
		Object targetType = structure.getFieldValue(ColumnType.TARGET_TYPE, entity);
		
		updateRow(
			context,
			entity.getClassType(),
			targetType == null ? null : targetType.toString(),
			(Integer) structure.getFieldValue(ColumnType.TARGET_ID, entity),
			
			(Integer) structure.getFieldValue(ColumnType.PARAM_INT, entity),
			(Integer) structure.getFieldValue(ColumnType.PARAM_INT2, entity),
			(Boolean) structure.getFieldValue(ColumnType.PARAM_BOOL, entity),
			(Date)    structure.getFieldValue(ColumnType.PARAM_DATE_1, entity),
			(Date)    structure.getFieldValue(ColumnType.PARAM_DATE_2, entity),
			(String)  structure.getFieldValue(ColumnType.PARAM_STRING_1, entity),
			(String)  structure.getFieldValue(ColumnType.PARAM_STRING_2, entity),
			(String)  structure.getFieldValue(ColumnType.PARAM_STRING_3, entity),
			entity.getId()
		);
		
		triggerPartialSync(context);
	}
	
	/**
	 * Called by insert, update and every delete overload; the intent comes from
	 * SynchronizerIntentFactory and is handed to Context.startService.
	 */
	private static void triggerPartialSync(Context context)
	{
		Intent intent = SynchronizerIntentFactory.buildPartialSync(context);
		context.startService(intent);		
	}
	
	
	
	/**
	 * delete the data
	 * 
	 * @param context
	 * @param entity
	 */
	public static void delete(Context context, IUserDataEntity entity)
	{			
		// Uses the entity's id as the sherpa key, as the string overload binds it to :sherpa_key.
		delete(context, entity.getId());		
	}
	
	public static void delete(Context context, String id)
	{
		SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_delete_user_data)
			.addStringParam(SHERPA_KEY_PARAM_NAME,id)
			.exec();
		
		triggerPartialSync(context);
	}
	
	/**
	 * delete the data
	 * 
	 * @param context
	 * @param targetId
	 * @param targettype
	 * @param classtype
	 * @param group
	 */
	public static void delete(Context context, Integer targetId, String targettype, String classtype, String group)
	{			
		// targetId is unboxed with intValue, so a null target id throws a NullPointerException
		// before the statement runs; the other three values are bound as strings.
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_delete_user_data_by_target);
		
		query.addParam(TARGETID_PARAM_NAME, targetId.intValue())
			.addStringParam(TARGETTYPE_PARAM_NAME, targettype)
			.addStringParam(CLASS_PARAM_NAME, classtype)
			.addStringParam(GROUP_PARAM_NAME, group)
			.exec();
		
		triggerPartialSync(context);
	}

	
	
	
	
	
	
	
	
	
	/**
	 * Relies on each group of ColumnType constants being declared contiguously, so ordinal
	 * distance from the group's first constant gives the column number.
	 */
	private static String mapColumnTypeToColumnName(ColumnType type)
	{
		int type_index = type.ordinal();
		int param_int1_index = ColumnType.PARAM_INT.ordinal();
		int param_dt1_index = ColumnType.PARAM_DATE_1.ordinal();
		int param_str1_index = ColumnType.PARAM_STRING_1.ordinal();
		
		// PARAM_INT is the one case with no suffix; PARAM_INT3 sits two ordinals after PARAM_INT
		// and maps to pl_int3.
		if (type_index >= param_int1_index && type_index <= ColumnType.PARAM_INT10.ordinal())
			return type == ColumnType.PARAM_INT ? PL_INT_COLUMN_NAME : new StringBuilder().append(PL_INT_COLUMN_NAME).append(type_index - param_int1_index + 1).toString();
		// Dates always get a suffix, so PARAM_DATE_1 maps to pl_dt1 and PARAM_DATE_10 to pl_dt10.
		if (type_index >= param_dt1_index && type_index <= ColumnType.PARAM_DATE_10.ordinal())
			return new StringBuilder().append(PL_DT_COLUMN_NAME).append(type_index - param_dt1_index + 1).toString();
		
		if (type_index >= param_str1_index && type_index <= ColumnType.PARAM_STRING_10.ordinal())
			return new StringBuilder().append(PL_STR_COLUMN_NAME).append(type_index - param_str1_index + 1).toString();
		
		// Any type outside the three ranges, such as CLASS or PARAM_BOOL, yields the empty string.
		return Constants.EMPTY_STRING;
	}
	
	
	/**
	 * Reads only the cursor's current row and never moves it; callers position the cursor. Every
	 * column named for the entity's writable fields must be in the result set, since
	 * getColumnIndex returns -1 for an absent column.
	 */
	protected static void parseResultLineToEntity(Cursor res, IUserDataEntity entity)
	{
		UserDataEntityClassStructure structure = getStructure(entity);
		
		// The id is set before the field loop, so it is filled even when no writable field maps to
		// the sherpa key.
		entity.setId(res.getString(res.getColumnIndex(ID_COLUMN)));
		// Only ParseException is caught, per field, so one bad date is logged and the loop goes on
		// with the next field; any other exception thrown here leaves the method.
		for (ColumnType field : structure.getWritableFields())
		{
			try
			{				
				switch (field)
				{
					case CLASS:
						structure.setFieldValue(field, entity, res.getString(res.getColumnIndex(CLASS_COLUMN)));
						break;
					
					case GROUP_NAME:
						structure.setFieldValue(field, entity, res.getString(res.getColumnIndex(GROUP_NAME_COLUMN)));
						break;
						
					case TARGET_TYPE:
						structure.setFieldValue(field, entity, res.getString(res.getColumnIndex(TARGET_TYPE_COLUMN)));
						break;
									
					case TARGET_ID:
						// A null target id leaves the entity's field at whatever value it already
						// held rather than writing zero.
						if (!res.isNull(res.getColumnIndex(TARGET_ID_COLUMN)))
						{
							structure.setFieldValue(field, entity, res.getInt(res.getColumnIndex(TARGET_ID_COLUMN)));
						}
						break;
						
					case PARAM_INT:
					case PARAM_INT2:
					case PARAM_INT3:
					case PARAM_INT4:
					case PARAM_INT5:
					case PARAM_INT6:
					case PARAM_INT7:
					case PARAM_INT8:
					case PARAM_INT9:
					case PARAM_INT10:
						// Same null rule as TARGET_ID: the integer is written only when the column
						// holds a value.
						String colName = mapColumnTypeToColumnName(field);
						int colIndex = res.getColumnIndex(colName);
						if (!res.isNull(colIndex))
						{
							int intVal = res.getInt(colIndex);
							structure.setFieldValue(field, entity, intVal);
						}
						break;
						
					case PARAM_BOOL:
						// Only the stored value 1 becomes true; any other integer gives false.
						structure.setFieldValue(field, entity, res.getInt(res.getColumnIndex(PL_BOOL_COLUMN)) == 1);
						break;			
						
					case PARAM_DATE_1:
					case PARAM_DATE_2:
					case PARAM_DATE_3:
					case PARAM_DATE_4:
					case PARAM_DATE_5:
					case PARAM_DATE_6:
					case PARAM_DATE_7:
					case PARAM_DATE_8:
					case PARAM_DATE_9:
					case PARAM_DATE_10:
						colName = mapColumnTypeToColumnName(field);
						colIndex = res.getColumnIndex(colName);
						// A null date is skipped; a non-null one is parsed with the cached SQL
						// date format, and a text that does not match throws ParseException into
						// the catch below.
						String colValue = res.getString(colIndex);
						if (colValue != null)
						{
							structure.setFieldValue(field, entity, SimpleDateFormatCache.getSQLDateFormat().parse(colValue));
						}
						break;
					
					
					case PARAM_STRING_1:
					case PARAM_STRING_2:
					case PARAM_STRING_3:
					case PARAM_STRING_4:
					case PARAM_STRING_5:
					case PARAM_STRING_6:
					case PARAM_STRING_7:
					case PARAM_STRING_8:
					case PARAM_STRING_9:
					case PARAM_STRING_10:
						colName = mapColumnTypeToColumnName(field);
						colIndex = res.getColumnIndex(colName);
						colValue = res.getString(colIndex);
						// String slots are always written, null included, after passing through
						// StringUtils.unescapeSQL.
						structure.setFieldValue(field, entity, StringUtils.unescapeSQL(colValue));
						break;
					
					
					case USER_ID:
						structure.setFieldValue(field, entity, StringUtils.unescapeSQL(res.getString(res.getColumnIndex(USER_ID_COLUMN))));
						break;
					
					case SHERPA_KEY:
						structure.setFieldValue(field, entity, StringUtils.unescapeSQL(res.getString(res.getColumnIndex(SHERPA_KEY_COLUMN))));
						break;
						
					case EXT_KEY:
						structure.setFieldValue(field, entity, StringUtils.unescapeSQL(res.getString(res.getColumnIndex(EXT_KEY_COLUMN))));
						break;
						
					case LAST_SYNC_DT:
						// For the four timestamps only a value above zero is written, so zero
						// leaves the entity's field untouched.
						long sync_dt = res.getLong(res.getColumnIndex(LAST_SYNC_DT_COLUMN));
						if (sync_dt > 0)
						{
							structure.setFieldValue(field, entity, sync_dt);
						}
						break;							
					
					case CREATE_DT:
						long create_dt = res.getLong(res.getColumnIndex(CREATE_DT_COLUMN));
						if (create_dt > 0)
						{
							structure.setFieldValue(field, entity, create_dt);
						}
						break;							
					
					case UPDATE_DT:
						long update_dt = res.getLong(res.getColumnIndex(UPDATE_DT_COLUMN));
						if (update_dt > 0)
						{
							structure.setFieldValue(field, entity, update_dt);
						}
						break;							
						
					case DELETE_DT:
						long delete_dt = res.getLong(res.getColumnIndex(DELETE_DT_COLUMN));
						if (delete_dt > 0)
						{
							structure.setFieldValue(field, entity, delete_dt);
						}
						break;
						
					case CREATE_ORIGIN:
						structure.setFieldValue(field, entity, StringUtils.unescapeSQL(res.getString(res.getColumnIndex(CREATE_ORIGIN_COLUMN))));
						break;
					
					case UPDATE_ORIGIN:
						structure.setFieldValue(field, entity, StringUtils.unescapeSQL(res.getString(res.getColumnIndex(UPDATE_ORIGIN_COLUMN))));
						break;
						
					case DELETE_ORIGIN:
						structure.setFieldValue(field, entity, StringUtils.unescapeSQL(res.getString(res.getColumnIndex(DELETE_ORIGIN_COLUMN))));
						break;
					case PARAM_USER_DATA_ID:
						// Reads the id column as an int, not the sherpa_key column used for the
						// entity id.
						structure.setFieldValue(field, entity, res.getInt(res.getColumnIndex(USER_DATA_ID_COLUMN)));
						break;
				}				
			}
			catch (ParseException e)
			{
				Log.d(TAG, "WARNING : error while parsing parameter from entity.");
			}
		}
	}	
	
	public static UserDataQuery queryFromEntity(Context context, IUserDataEntity userData, String userId)
	{
		// The variable named user is the query being built, not a user; each filter call below
		// narrows it.
		UserDataQuery user = UserDataQuery.newQuery(context);
		
		// The userId argument adds a USER_ID filter first; if the entity's own USER_ID field is
		// also set, the loop adds a second USER_ID filter with that value.
		if (StringUtils.isNotNullAndNotEmpty(userId)) {
			user.filter(ColumnType.USER_ID, userId);
		}
				
		UserDataEntityClassStructure structure = getStructure(userData);
			for (ColumnType field : structure.getWritableFields())
			{				
				switch (field)
				{
					case CLASS:
					case GROUP_NAME:
					case TARGET_TYPE:
					case USER_ID:
					case SHERPA_KEY:
					case EXT_KEY:
					case CREATE_ORIGIN:
					case UPDATE_ORIGIN:
					case DELETE_ORIGIN:
						// Null and empty strings are skipped, so there is no way through this
						// method to filter on an empty value.
						String string = (String) structure.getFieldValue(field, userData);
						if (StringUtils.isNotNullAndNotEmpty(string)) {
							user.filter(field, string);
						}
						break;
					case TARGET_ID:
					case PARAM_USER_DATA_ID:
					case PARAM_INT:
					case PARAM_INT2:
					case PARAM_INT3:
					case PARAM_INT4:
					case PARAM_INT5:
					case PARAM_INT6:
					case PARAM_INT7:
					case PARAM_INT8:
					case PARAM_INT9:
					case PARAM_INT10:
						// Null integers add no filter; zero is a set value and does filter.
						Integer integer = (Integer) structure.getFieldValue(field, userData);
						if (integer != null) {
							user.filter(field, integer.intValue());
						}
						break;
					case PARAM_BOOL:
						Boolean booleanValue = (Boolean) structure.getFieldValue(field, userData);
						if (booleanValue != null) {
							// Booleans are filtered as the integers 1 and 0, matching how
							// parseResultLineToEntity reads only 1 as true.
							user.filter(field, booleanValue.booleanValue() ? 1 : 0);
						}
						break;			
					case PARAM_DATE_1:
					case PARAM_DATE_2:
					case PARAM_DATE_3:
					case PARAM_DATE_4:
					case PARAM_DATE_5:
					case PARAM_DATE_6:
					case PARAM_DATE_7:
					case PARAM_DATE_8:
					case PARAM_DATE_9:
					case PARAM_DATE_10:
						Date date = (Date) structure.getFieldValue(field, userData);
						if (date != null) {
							user.filter(field, date);
						}
						break;
					case PARAM_STRING_1:
					case PARAM_STRING_2:
					case PARAM_STRING_3:
					case PARAM_STRING_4:
					case PARAM_STRING_5:
					case PARAM_STRING_6:
					case PARAM_STRING_7:
					case PARAM_STRING_8:
					case PARAM_STRING_9:
					case PARAM_STRING_10:
						String value = (String) structure.getFieldValue(field, userData);
						if (StringUtils.isNotNullAndNotEmpty(value)) {
							user.filter(field, value);
						}
						break;
					case LAST_SYNC_DT:
					case CREATE_DT:
					case UPDATE_DT:
					case DELETE_DT:
						// Timestamps filter only when above zero and are passed as decimal text,
						// so 1500 becomes the filter value "1500".
						Long longValue = (Long) structure.getFieldValue(field, userData);
						if (longValue != null && longValue > 0) {
							user.filter(field, String.valueOf(longValue));
						}
						break;
				}				
			}
			return user;
	}
	
	
	/**
	 * parse the result of the query to an IUserDataEntity
	 * 
	 * @param query
	 * @param entity
	 */
	private static void parseGetResultToEntity(SQLiteQuery query, final IUserDataEntity entity)
	{
		// The template fills the given entity from one row and returns it; the entity is changed
		// in place, which is how the void callers get their result.
		query.applyTemplate(new SqliteTemplate<IUserDataEntity>(){
			@Override
			public IUserDataEntity execute(Cursor res) throws Exception
			{
				UserDataProvider.parseResultLineToEntity(res, entity);
				return entity;
			}			
		}, null);
	}
		
	public static void getEntityBySherpaKey(Context context, String sherpaKey, IUserDataEntity entity)
	{
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_id)
			.addStringParam(SHERPA_KEY_PARAM_NAME,sherpaKey);
		
			
		parseGetResultToEntity(query,entity);		
	}
	
	public static void getEntityById(Context context, String id, IUserDataEntity entity)
	{
		// Binds the literal name :id rather than one of the named constants.
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_id_id)
			.addStringParam(":id", id);
		
			
		parseGetResultToEntity(query,entity);		
	}
	
	public static UserDataQueryWrapper queryBySherpaKey(Context context, String sherpaKey)
	{
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_id)
			.addStringParam(SHERPA_KEY_PARAM_NAME,sherpaKey);
		
			
		// The select is built and bound here but only runs when UserDataQueryWrapper.execute is
		// called.
		return new UserDataQueryWrapper(query);		
	}
	
	/**
	 * Holds a built select so that the entity type can be chosen at execution time through a
	 * UserDataFactory.
	 */
	public static class UserDataQueryWrapper
	{
		private SQLiteQuery query;

		public UserDataQueryWrapper(SQLiteQuery query)
		{
			this.query = query;
		}
		
		public <T extends IUserDataEntity> UserDataQueryResult<T> execute(UserDataFactory<T> factory)
		{
			// A fresh entity is filled in place; if no row fills it, its id stays as the factory
			// left it.
			T entity = factory.create();
			UserDataProvider.parseGetResultToEntity(query, entity);
			return new UserDataQueryResult<T>(entity);
		}
		
		public static class UserDataQueryResult<T extends IUserDataEntity>
		{
			private T entity;

			private UserDataQueryResult(T entity)
			{
				this.entity = entity;
			}
			
			public void apply(ResultStrategy<T> strategy)
			{
				// Success is decided only by a non-null id after parsing, so the factory's fresh
				// entity must start with a null id for a missing row to reach onFail.
				if (entity.getId() != null)
					strategy.onSuccess(entity);
				else
					strategy.onFail();
			}
			
		}
	}
	
	/**
	 * Callback pair for UserDataQueryResult.apply: exactly one of the two methods runs per apply.
	 */
	public static interface ResultStrategy<T extends IUserDataEntity>
	{
		void onSuccess(T entity);
		void onFail();
	}
	
	/**
	 * Untyped factory used by the list readers, unlike the generic UserDataFactory taken by
	 * UserDataQueryWrapper.
	 */
	public static interface IUserDataFactory
	{
		IUserDataEntity create();
	}
	
	@Deprecated public static void getEntityByTarget(Context context, final Integer targetId, final TargetType targetType, final IUserDataEntity entity)
	{
		// Class and group come from the passed entity, which is also the one filled; targetId and
		// targetType must be non-null since both are dereferenced here.
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_target)
			.addParam(TARGETID_PARAM_NAME,targetId.intValue())
			.addStringParam(TARGETTYPE_PARAM_NAME,targetType.toString())
			.addStringParam(CLASS_PARAM_NAME,entity.getClassType())
			.addStringParam(GROUP_PARAM_NAME,entity.getGroupType());
		
			
		parseGetResultToEntity(query,entity);
	}
	
	public static void getEntitiesByTarget(Context context, final Integer targetId, final TargetType targetType, final List<IUserDataEntity> outputEntites, IUserDataFactory entityFactory)
	{
		// Passes a null filter, so every returned row becomes an entity.
		getEntitiesByTarget(context, targetId, targetType, outputEntites, entityFactory, null);
	}
	
	@Deprecated public static <T extends IUserDataEntity> void getEntitiesByTarget(Context context, final Integer targetId, final TargetType targetType, final List<T> outputEntites, IUserDataFactory entityFactory, IDataFilter filter)
	{
		// This first entity is created only to supply class type and group type for the parameters
		// and is never added to the output.
		IUserDataEntity entity = entityFactory.create();
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_user_data_by_target)
			.addParam(TARGETID_PARAM_NAME,targetId.intValue())
			.addStringParam(TARGETTYPE_PARAM_NAME,targetType.toString())
			.addStringParam(CLASS_PARAM_NAME,entity.getClassType())
			.addStringParam(GROUP_PARAM_NAME,entity.getGroupType());
		
			

		// Entities are appended to outputEntites, so rows from earlier calls already in the list
		// are kept.
		parseGetResultsToEntity(query,outputEntites,entityFactory, filter);		
	}
	
	/**
	 * Runs a caller-built query through the same row-to-entity loop as getEntitiesByTarget.
	 */
	public static <T extends IUserDataEntity> void getEntities(Context context, SQLiteQuery query, final List<T> outputEntites, IUserDataFactory entityFactory, IDataFilter filter)
	{
		parseGetResultsToEntity(query,outputEntites,entityFactory, filter);		
	}
	
	private static <T extends IUserDataEntity> void parseGetResultsToEntity(SQLiteQuery query, final List<T> outputEntites, final IUserDataFactory entityFactory, final IDataFilter filter)
	{
		query.applyTemplate(new SqliteTemplate<IUserDataEntity>(){
			@Override
			public IUserDataEntity execute(Cursor res) throws Exception
			{
				// A do-while processes the current row before moving, so the cursor must already
				// sit on the first row when the template is called.
				do
				{
					// The filter sees the cursor on the current row; a false result skips the row,
					// and a null filter keeps every row.
					if (filter == null || filter.filter(res).booleanValue())
					{
						IUserDataEntity entity = entityFactory.create();
						UserDataProvider.parseResultLineToEntity(res, entity);
						// The unchecked cast means the factory must produce instances of T; a
						// wrong type surfaces only where the list's elements are used.
						outputEntites.add((T) entity);
					}
				} while (res.moveToNext());
				// Results go into the output list, so the template's own return value is null.
				return null;
			}			
		}, null);
	}
	
	public static interface IDataFilter
	{
		Boolean filter(Cursor cursor);
	}
	
	public static boolean containUserData(Context context, final Integer targetId, final TargetType targetType, final IUserDataEntity entity)
	{
		return containUserData(context, targetId, targetType, entity.getClassType(), entity.getGroupType()); 
	}
	
	public static boolean containUserData(Context context, final Integer targetId, final TargetType targetType, final String classtype, final String groupType)
	{		
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_user_data_exist)
			.addParam(TARGETID_PARAM_NAME,targetId.intValue())
			.addStringParam(TARGETTYPE_PARAM_NAME,targetType.toString())
			.addStringParam(CLASS_PARAM_NAME,classtype)
			.addStringParam(GROUP_PARAM_NAME,groupType);

		// The statement's long result is treated as a count: any non-zero value, not just one,
		// means data exists.
		long count = query.execForLong();
		return count != 0L;
	}
	

	/**
	 * Binds the sherpa key and returns the statement's single integer result as an Integer.
	 */
	public static Integer dataIDFromSherpaKey(Context context, String sherpakey)
	{
		return 
			SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_user_data_resolve_id)
			.addStringParam(SHERPA_KEY_PARAM_NAME, sherpakey)
			.execForInt();		
	}

}
