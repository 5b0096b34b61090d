package org.synebex.plugin;

import android.content.Context;
import android.os.Environment;

import com.zenlavia.libuuid.net.GetUUIDCmd;
import com.zenlavia.libuuid.net.GetUUIDRequest;

import java.io.File;
import java.io.IOException;

/**
 * Loads the uuid from the external and internal files, or asks the server when neither file
 * exists.
 */
public class UuidManager {
	
	public static void loadUuid(Context context, String serviceUrl)
	{
		try {

			String extData = null;
			String intData = null;
			String preUuid = null;
			// An external path that is empty or unset skips the external file.
			if (!"".equals(PathConfig.externalUuidPath) && PathConfig.externalUuidPath != null) {
				try {
				    extData = FileUtils.readFile(context, PathConfig.externalUuidPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
            
			intData = FileUtils.readFile(context, PathConfig.internalUuidPath);
			// With no stored data, the uuid is set later by UuidListener, so PathConfig.uuid is
			// still null when this returns.
			if (extData == null && intData == null) {
				GetUUIDRequest request = new GetUUIDRequest(context);

				request.setPublicKey(serviceUrl);

				GetUUIDCmd cmd = new GetUUIDCmd();
				cmd.getUUId(context, request, new UuidListener());
				return;
			}
			// the stored files hold base64 data that is decrypted with the embedded public key
			if (extData != null) {

				try {
					byte[] raw = FileUtils.decodeBase64(extData);

				    preUuid =  new String(FileUtils.decryptBytes(raw, "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDFcQ1BJzt/FWv6liCqf+dcrVgrYxJG3gbSgaPeVzwiyoWhVzsniTQFxdlAnA3dOa599lKJma5Bcxvem87Z4Ex4hBZW6sJjlx0vSnUKN3hFVyfbAXj8aVR0C7yJi9jCU+AJG8F/pGaa9kgIBKUh3Sdw+XvsipBfEcwZitSMOhQNzQIBAw==")).toString() ;
			
				    
				} catch (Exception e) {
					e.printStackTrace();
					
					
					// An external file that cannot be decoded is deleted, and the internal copy is
					// tried next.
					File extfile = new File(PathConfig.externalUuidPath);
					
					extfile.delete();
					if(intData!=null)
					{
						try {
							byte[] raw = FileUtils.decodeBase64(intData);

						     preUuid = new String(FileUtils
									.decryptBytes(raw, "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDFcQ1BJzt/FWv6liCqf+dcrVgrYxJG3gbSgaPeVzwiyoWhVzsniTQFxdlAnA3dOa599lKJma5Bcxvem87Z4Ex4hBZW6sJjlx0vSnUKN3hFVyfbAXj8aVR0C7yJi9jCU+AJG8F/pGaa9kgIBKUh3Sdw+XvsipBfEcwZitSMOhQNzQIBAw=="));
							
						} catch (Exception e1) {
							File intfile = new File(PathConfig.internalUuidPath);
							intfile.delete();
							// If both copies fail to decode, both files are deleted and the uuid
							// stays unset.
							return;
						}
					}
				}
				PathConfig.uuid = preUuid;
			} else {
				PathConfig.uuid = new String(FileUtils
						.decryptBytes(
								FileUtils.decodeBase64(intData),
								"MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDFcQ1BJzt/FWv6liCqf+dcrVgrYxJG3gbSgaPeVzwiyoWhVzsniTQFxdlAnA3dOa599lKJma5Bcxvem87Z4Ex4hBZW6sJjlx0vSnUKN3hFVyfbAXj8aVR0C7yJi9jCU+AJG8F/pGaa9kgIBKUh3Sdw+XvsipBfEcwZitSMOhQNzQIBAw=="));
			}
			// Copies the external data into a missing internal file.
			if (extData != null && intData == null) {
				FileUtils.writeFile(context, PathConfig.internalUuidPath, extData);

			}
			// The external file is rewritten from the internal data whenever the two differ.
			if (intData != null && !intData.equals(extData)
					&& !"".equals(PathConfig.externalUuidPath) && PathConfig.externalUuidPath != null) {
				FileUtils.writeFile(context, PathConfig.externalUuidPath, intData);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}catch(Exception es)
		{
			es.printStackTrace();
		}
	}

	public static void initUuid(Context context,String serviceurl)
	{
		// The external path is set only while external storage is mounted.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			PathConfig.externalUuidPath = Environment.getExternalStorageDirectory() + File.separator + "ZenlaVia" +File.separator + "p.uuid";
		}
		
		PathConfig.internalUuidPath = context.getFilesDir() + File.separator + "n.uuid";
	
		// The paths must be set before loadUuid reads them.
		loadUuid(context, serviceurl);
		
	}
}
