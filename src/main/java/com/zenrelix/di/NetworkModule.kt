/*
 * Assembles the HTTP stack for the Aladhan prayer-times API: one Moshi instance, one OkHttp
 * client, one Retrofit instance and the service Retrofit generates, all app-wide singletons.
 * Dagger builds them in dependency order: the client and Moshi feed Retrofit, and Retrofit feeds
 * the service. The base URL is read once, when Retrofit is first built, from a system property
 * that falls back to the public host.
 */
package com.zenrelix.di

import android.content.Context
import android.content.pm.ApplicationInfo
import com.zenrelix.data.remote.AladhanApiService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    private const val BASE_URL = "https://api.aladhan.com/"

    /** System property that overrides [BASE_URL], e.g. to point runs and tests at a local server. */
    private const val BASE_URL_PROPERTY = "zenrelix.aladhan.baseUrl"

    /**
     * Added last, so any adapter registered before it wins over the reflective Kotlin one.
     */
    @Provides
    @Singleton
    fun provideMoshi(): Moshi =
        Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()

    @Provides
    @Singleton
    fun provideOkHttpClient(
        @ApplicationContext context: Context
    ): OkHttpClient {
        // HTTP bodies are logged only in debuggable builds.
        val debuggable = context.applicationInfo.flags and
            // Infix and binds tighter than !=, so the flag is masked before the comparison with
            // zero.
            ApplicationInfo.FLAG_DEBUGGABLE != 0
        return OkHttpClient.Builder()
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    level = if (debuggable) Level.BODY else Level.NONE
                }
            )
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * An override URL with a path must end in "/", or Retrofit throws here.
     */
    @Provides
    @Singleton
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        moshi: Moshi
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    @Provides
    @Singleton
    fun provideAladhanApiService(retrofit: Retrofit): AladhanApiService =
        retrofit.create(AladhanApiService::class.java)
}
