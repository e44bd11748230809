/*
 * The list of endpoints the app's code can call, read at start by reflection from the app's own
 * Retrofit interfaces (whichever of them are on the class path). For every method it keeps the
 * path of its @GET/@POST/... annotation (without host and query) and the type the app parses the
 * reply's data into: the X of Observable<HttpResult<X>>, or for a Kotlin suspend function the X of
 * the BaseModel<X> its Continuation parameter expects. emptyData gives the value of that type that
 * holds nothing - [] for a list, an empty page for HttpList, "" for a String, false, 0, {} for a
 * bean - which is what the backend stand-in answers for an endpoint it keeps no state for. Part of
 * the stand-in for the app's backend.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class ApiCatalog {

    /** The app's Retrofit interfaces; any that is not on the class path is skipped. */
    static final String[] INTERFACES = {
            "com.evdevik.base.http.api.ApiService",
            "com.evdevik.base.http.api.NewApiService",
            "com.base.record.api.ApiService",
            "com.base.patientloginservice.ApiService",
            "com.starfish.serviceconfig.ServiceConfig$Api",
    };

    private static final String[] HTTP_ANNOTATIONS = {"GET", "POST", "PUT", "DELETE", "PATCH", "HEAD"};

    /** One endpoint: the data type the app expects, and whether the reply is a bare string. */
    static final class Endpoint {
        final String method;
        final String path;
        final Type dataType;
        final boolean rawString;

        Endpoint(String method, String path, Type dataType, boolean rawString) {
            this.method = method;
            this.path = path;
            this.dataType = dataType;
            this.rawString = rawString;
        }
    }

    private final Map<String, Endpoint> byPath = new LinkedHashMap<>();

    static ApiCatalog load() {
        ApiCatalog catalog = new ApiCatalog();
        ClassLoader loader = ApiCatalog.class.getClassLoader();
        for (String name : INTERFACES) {
            Class<?> type;
            try {
                type = Class.forName(name, false, loader);
            } catch (Throwable e) {
                System.out.println("[backend] API interface not on the class path, skipped: " + name);
                continue;
            }
            try {
                for (Method method : type.getDeclaredMethods()) {
                    catalog.add(method);
                }
            } catch (Throwable e) {
                System.out.println("[backend] API interface unreadable, skipped: " + name + " (" + e + ")");
            }
        }
        System.out.println("[backend] " + catalog.byPath.size() + " endpoint paths known from the app's interfaces");
        return catalog;
    }

    Endpoint find(String path) {
        return byPath.get(path);
    }

    int size() {
        return byPath.size();
    }

    private void add(Method method) {
        for (Annotation annotation : method.getAnnotations()) {
            String kind = annotation.annotationType().getName();
            for (String http : HTTP_ANNOTATIONS) {
                if (kind.equals("retrofit2.http." + http)) {
                    String value = annotationValue(annotation);
                    if (value == null || value.isEmpty()) {
                        return;
                    }
                    String path = pathOf(value);
                    if (!byPath.containsKey(path)) {
                        Type returned = replyType(method);
                        boolean raw = returned == String.class;
                        byPath.put(path, new Endpoint(http, path, raw ? String.class : dataType(returned), raw));
                    }
                    return;
                }
            }
        }
    }

    private static String annotationValue(Annotation annotation) {
        try {
            Object value = annotation.annotationType().getMethod("value").invoke(annotation);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The path part of a relative or absolute address, without its query. */
    static String pathOf(String value) {
        String path = value;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    /**
     * What the call hands back: the Observable's argument, or for a suspend function the type its
     * Continuation parameter takes.
     */
    private static Type replyType(Method method) {
        Type[] params = method.getGenericParameterTypes();
        if (params.length > 0) {
            Type last = params[params.length - 1];
            if (last instanceof ParameterizedType
                    && ((Class<?>) ((ParameterizedType) last).getRawType()).getName().equals("kotlin.coroutines.Continuation")) {
                return unwrapWildcard(((ParameterizedType) last).getActualTypeArguments()[0]);
            }
        }
        Type returned = method.getGenericReturnType();
        if (returned instanceof ParameterizedType) {
            String raw = ((Class<?>) ((ParameterizedType) returned).getRawType()).getName();
            if (raw.equals("rx.Observable") || raw.equals("retrofit2.Call") || raw.equals("io.reactivex.Observable")) {
                return unwrapWildcard(((ParameterizedType) returned).getActualTypeArguments()[0]);
            }
        }
        return returned;
    }

    /** The data type inside HttpResult / BaseModel; null when the envelope has no type argument. */
    private static Type dataType(Type reply) {
        if (reply instanceof ParameterizedType) {
            String raw = ((Class<?>) ((ParameterizedType) reply).getRawType()).getSimpleName();
            if (raw.equals("HttpResult") || raw.equals("BaseModel")) {
                return unwrapWildcard(((ParameterizedType) reply).getActualTypeArguments()[0]);
            }
        }
        if (reply instanceof Class) {
            String name = ((Class<?>) reply).getSimpleName();
            if (name.equals("HttpResult") || name.equals("BaseModel")) {
                return null;
            }
            if (name.equals("ResponseBody")) {
                return null;
            }
        }
        return reply;
    }

    private static Type unwrapWildcard(Type type) {
        if (type instanceof WildcardType) {
            WildcardType wildcard = (WildcardType) type;
            if (wildcard.getLowerBounds().length > 0) {
                return wildcard.getLowerBounds()[0];
            }
            return wildcard.getUpperBounds()[0];
        }
        return type;
    }

    /**
     * The value of the given type that holds nothing; a page for HttpList takes current and size
     * from the request.
     */
    static JsonElement emptyData(Type type, int current, int size) {
        if (type == null) {
            return JsonNull.INSTANCE;
        }
        Class<?> raw = rawClass(type);
        if (raw == null) {
            return new JsonObject();
        }
        String simple = raw.getSimpleName();
        if (raw.isArray() || Collection.class.isAssignableFrom(raw) || simple.equals("JSONArray")
                || type instanceof GenericArrayType) {
            return new JsonArray();
        }
        if (simple.equals("HttpList")) {
            return Json.page(new JsonArray(), current, size, 0);
        }
        if (raw == String.class || CharSequence.class.isAssignableFrom(raw)) {
            return new JsonPrimitive("");
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return new JsonPrimitive(false);
        }
        if (Number.class.isAssignableFrom(raw) || (raw.isPrimitive() && raw != void.class)) {
            return new JsonPrimitive(0);
        }
        if (raw == Void.class || raw == void.class || raw.getName().equals("kotlin.Unit")) {
            return JsonNull.INSTANCE;
        }
        return new JsonObject();
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Object[].class;
        }
        return null;
    }
}
