/*
 * Status message sink where only loading text reaches standard output; process, success and error
 * messages are dropped.
 */
package com.quatalix.function;

public class Console {

    public void printProcess(String msg) {
    }
    public void printSucces(String msg) {
    }
    public void printError(String msg) {
    }
    public void printLoading(String msg){
        System.out.print(msg);
    }
}
