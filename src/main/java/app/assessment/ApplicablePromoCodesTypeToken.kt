/*
 * Gson type token for reading a nullable list of nullable ApplicablePromoCodesItem.
 */
package app.assessment

import com.google.gson.reflect.TypeToken
import com.galridex.reader.models.ApplicablePromoCodesItem

class ApplicablePromoCodesTypeToken internal constructor() : TypeToken<List<ApplicablePromoCodesItem?>?>()
