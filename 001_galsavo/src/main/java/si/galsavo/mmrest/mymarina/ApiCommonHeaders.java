package si.galsavo.mmrest.mymarina;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The headers every myMarina service reads: the token of the customer login and the language the
 * answers are given in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@ApiImplicitParams({
	@ApiImplicitParam(
			name = "Authorization", value = "Access Token", required = true,
			allowEmptyValue = false, paramType = "header", dataTypeClass = String.class,
			example = "Bearer JWT"),
	@ApiImplicitParam(
			name = "Accept-Language", value = "Language of the answer", required = false,
			paramType = "header", dataTypeClass = String.class, example = "en-GB")
})
public @interface ApiCommonHeaders {
}
