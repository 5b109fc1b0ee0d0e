/*
 * Lazily builds one Cognito credentials provider, one S3 client on top of it and one
 * TransferUtility on top of that client, and shares them through static fields. Each getter
 * creates its object on the first call and returns the same one afterwards. Every object is built
 * with the application context, so no activity is held.
 */
package com.zenmeza.neihan.util;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

public class AwsClients {
    private static CognitoCachingCredentialsProvider credentialsProvider;
    private static AmazonS3Client s3Client;
    private static TransferUtility transferUtility;

    private static CognitoCachingCredentialsProvider getCredentialsProvider(Context context) {
        if (credentialsProvider == null) {
            // This is set before any S3 client exists, because getS3Client builds its provider
            // through here first.
            System.setProperty("com.amazonaws.services.s3.enforceV4", "true");
            credentialsProvider = new CognitoCachingCredentialsProvider(
                context.getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                Regions.EU_CENTRAL_1 // Region
            );
        }

        return credentialsProvider;
    }

    public static AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(getCredentialsProvider(context.getApplicationContext()));
            // Matches the region given to the credentials provider.
            s3Client.setRegion(Region.getRegion(Regions.EU_CENTRAL_1));
        }
        return s3Client;
    }


    public static TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            transferUtility = new TransferUtility(getS3Client(context.getApplicationContext()),
                context.getApplicationContext());
        }
        return transferUtility;
    }


}
