/*
 * Declares the asynchronous Retrofit calls for four back-end operations, each posted as a
 * multipart form whose "json" part holds a request DTO turned into a body by the adapter's
 * converter. Each method returns void, so a call only queues the request and the outcome arrives
 * later in its Callback; paths are relative to the endpoint the RestAdapter was built with.
 */
package cat.gencat.mobi.transit.tramits.connector;

import cat.gencat.mobi.transit.tramits.domini.IdentificacioPeticioDTO;
import cat.gencat.mobi.transit.tramits.domini.PeticioLoginConsultaDTO;
import cat.gencat.mobi.transit.tramits.domini.PagamentTargetaDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaResultatDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaValidacionsDTO;
import cat.gencat.mobi.transit.tramits.domini.RespostaLoginConsultaDTO;
import cat.gencat.mobi.transit.tramits.domini.TramitAlegacioRequest;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * Retrofit calls for tramits
 *
 */
public interface ITramitsRemoteServices {

    @POST("/loginConsultaExpedient")
    @Multipart
    void loginConsultaExpedient(
        @Part("json")
        PeticioLoginConsultaDTO peticio,
        Callback<RespostaLoginConsultaDTO> cb);

    /**
     * Up to five documents go beside the JSON part under the fixed part names file1 to file5, so
     * the order of the arguments decides which name each document is sent under.
     */
    @POST("/tramitIdeCon")
    @Multipart
    void identificacioConductor(
        @Part("json")
        IdentificacioPeticioDTO peticio,
        @Part("file1")
        TypedFile docFitxa,
        @Part("file2")
        TypedFile docContracte,
        @Part("file3")
        TypedFile docCarnet,
        @Part("file4")
        TypedFile docDNINIEPasaport,
        @Part("file5")
        TypedFile docPermis,
        Callback<RespostaValidacionsDTO> callback);

    @POST("/tramitAlegacio")
    @Multipart
    void tramitAlegacio(
        @Part("json")
        TramitAlegacioRequest peticio,
        @Part("file1")
        TypedFile doc1,
        @Part("file2")
        TypedFile doc2,
        @Part("file3")
        TypedFile doc3,
        @Part("file4")
        TypedFile doc4,
        @Part("file5")
        TypedFile doc5,
        Callback<RespostaResultatDTO> callback);

    /**
     * The Callback is typed Object, so the reply comes back untyped and the caller must inspect it
     * itself.
     */
    @POST("/pagamentExpedient")
    @Multipart
    void pagamentExpedient(
        @Part("json")
        PagamentTargetaDTO pagament,
        Callback<Object> callback);
}
