package app.response;

import java.util.List;

import json.JsonConverter;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    /**
     * Each ApiClient builds its own OkHttpClient and Retrofit instance.
     */
    public final ItemApi api = this.createService();

    private final ItemApi createService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://server.example/");
        OkHttpClient factory = new OkHttpClient();
        builder.callFactory = factory;
        JsonConverter gson = new JsonConverter();
        // Response bodies are converted by the JsonConverter, wrapped as a Gson converter factory.
        GsonConverterFactory converter = new GsonConverterFactory(gson);
        List converters = builder.converterFactories;
        converters.add(converter);
        Retrofit retrofit = builder.build();
        return retrofit.create(ItemApi.class);
    }
}
