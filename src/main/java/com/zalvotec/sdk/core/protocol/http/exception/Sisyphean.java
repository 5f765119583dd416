/*
 * Sends one online check to the server and stores the version and timestamp it returns in
 * WBContext. checkOnline uses a shared static flag to avoid overlapping requests and sends the
 * request through ApiServiceProvider. Failures are retried after one-second delays. The string
 * reply is decrypted with EncryCheckTool and parsed as JSON into CheckOnline. The subscriber
 * clears the flag in its error and completion callbacks and at the end of onNext, so a later call
 * can start a new check.
 */
package com.zalvotec.sdk.core.protocol.http.exception;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.http.bean.CheckOnline;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.http.callback.ApiResultCallBack;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.http.exception.ResultException;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class Sisyphean{

	private static final int RETRY_LIMIT = 5;
	private static boolean checking = false;

	private Sisyphean() {
	}

	public static Sisyphean getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		private static Sisyphean INSTANCE = new Sisyphean();
	}

	public void checkOnline() {
		// While a check is in flight, further calls return at once without sending anything; the
		// flag is reset only from the subscriber callbacks below.
		if(!checking) {
			checking = true;
			ApiServiceProvider.getInstance().getNetworkApiService().checkOnline(
					"100426", 100426, WBContext.getAppContext().getPackageName())
					.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
						@Override
						public Observable<?> call(Observable<? extends Throwable> observable) {
							// Each upstream failure is zipped with the next number from 1 to
							// RETRY_LIMIT and turned into a one-second timer whose tick
							// resubscribes to the request; once the range runs out the zipped
							// stream ends, so retries stop.
							return observable
									.zipWith(Observable.range(1, RETRY_LIMIT), new Func2<Throwable, Integer, Integer>() {
										@Override
										public Integer call(Throwable throwable, Integer integer) {
											return integer;
										}
									})
									.flatMap(new Func1<Integer, Observable<?>>() {
										@Override
										public Observable<?> call(Integer retryCount) {
											return Observable.timer(1L, TimeUnit.SECONDS);
										}
									});
						}
					}).subscribe(new ApiResultCallBack<String>() {
				@Override
				public void onNext(String s) {
					String eKey = EncryCheckTool.getEncryptKey();
					byte[] decryptData = EncryCheckTool.decrypt(s.getBytes(),eKey);//decrypt中已经调用Base64
					// A null result covers both a Base64 format error and a cipher failure inside
					// decrypt; the check then ends without touching WBContext.
					if (decryptData == null) {
						checking = false;
						return;
					}
					String decryptStr = new String(decryptData);
					Gson gson = WBGson.getGson();
					// trim drops leading and trailing characters up to the space character, such
					// as zero or space fill left after NoPadding decryption, before Gson parses
					// the text.
					CheckOnline onlineVersion = gson.fromJson(decryptStr.trim(),CheckOnline.class);
					WBContext.getInstance().setVersionAndTimestamp(onlineVersion.version,onlineVersion.timestamp);
					checking = false;
				}

				@Override
				protected void onResultError(ResultException e) {
					checking = false;
				}

				@Override
				protected void onApiError(ApiException e) {
					checking = false;
				}


				@Override
				public void onCompleted() {
					// A request that still fails after its retries ends here, without an error.
					checking = false;
				}
			});
		}
	}
}
