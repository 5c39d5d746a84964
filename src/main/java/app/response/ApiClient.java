package app.response;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    /**
     * Each ApiClient builds its own OkHttpClient and Retrofit instance.
     */
    public final ItemApi service = this.createService();

    private final ItemApi createService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(System.getProperty("fastengine.server", "https://server.example/"));
        OkHttpClient client = new OkHttpClient();
        builder.client(client);
        // Answers are handled on the main thread (as Retrofit does on a device), since they touch views.
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        Gson gson = new Gson();
        // Response bodies are converted by Gson, wrapped as a Gson converter factory.
        GsonConverterFactory converter = GsonConverterFactory.create(gson);
        builder.addConverterFactory(converter);
        Retrofit retrofit = builder.build();
        return retrofit.create(ItemApi.class);
    }
}
