/*
 * Shows the license agreement on a screen of its own. onCreate inflates the layout, sets the
 * action bar title and up arrow, then loads a fixed HTML document from one string literal into the
 * WebView. Nothing is fetched from the network or from files: the text exists only in this source,
 * and nothing is saved or read back, so changing the agreement means editing the literal below.
 */
package com.v.ironmind

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Reads nothing from its Intent and keeps no fields, so every creation, including after rotation,
 * rebuilds the same page from the literal.
 */
class EulaActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before anything else so the AppCompat delegate is ready before the content view
        // and action bar are used.
        super.onCreate(savedInstanceState)
        // The layout must contain a WebView with the id webViewEULA, which is looked up below;
        // without it findViewById returns null and assigning it to the non-null type throws.
        setContentView(R.layout.activity_eula)

        // Both action bar calls need a theme that supplies an action bar; with none,
        // supportActionBar is null and the !! throws during creation.
        supportActionBar!!.title = "EULA"
        // This only shows the up arrow; this class adds no handler for what pressing it does.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The declared type on the left is what lets the generic findViewById return a WebView.
        val webView: WebView = findViewById(R.id.webViewEULA)
        webView.loadData("<h1>The Focus App 1.x</h1>\n" +
                "<h1>Copyright (c) 2019 Example Labs</h1>\n" +
                "\n" +
                "<p>\n" +
                "*** END USER LICENSE AGREEMENT ***  \n" +
                "</p>\n" +
                "\n" +
                "<p>\n" +
                "IMPORTANT: PLEASE READ THIS LICENSE CAREFULLY BEFORE USING THIS SOFTWARE.\n" +
                "</p>\n" +
                "\n" +
                "<h2>1. LICENSE</h2>\n" +
                "\n" +
                "<p>\n" +
                "By receiving, opening the file package, and/or using The Focus App 1.x(\"Software\") containing this software, you agree that this End User User License Agreement(EULA) is a legally binding and valid contract and agree to be bound by it. You agree to abide by the intellectual property laws and all of the terms and conditions of this Agreement.\n" +
                "</p>\n" +
                "\n" +
                "<p>\n" +
                "Unless you have a different license agreement signed by Example Labs your use of The Focus App 1.x indicates your acceptance of this license agreement and warranty.\n" +
                "</p>\n" +
                "\n" +
                "<p>\n" +
                "Subject to the terms of this Agreement, Example Labs grants to you a limited, non-exclusive, non-transferable license, without right to sub-license, to use The Focus App 1.x in accordance with this Agreement and any other written agreement with Example Labs. Example Labs does not transfer the title of The Focus App 1.x to you; the license granted to you is not a sale. This agreement is a binding legal agreement between Example Labs and the purchasers or users of The Focus App 1.x.\n" +
                "</p>\n" +
                "\n" +
                "<p>\n" +
                "If you do not agree to be bound by this agreement, remove The Focus App 1.x from your computer now and, if applicable, promptly return to Example Labs by mail any copies of The Focus App 1.x and related documentation and packaging in your possession. \n" +
                "</p>\n" +
                " \n" +
                "<h2>2. DISTRIBUTION</h2>\n" +
                "\n" +
                "<p>\n" +
                "The Focus App 1.x and the license herein granted shall not be copied, shared, distributed, re-sold, offered for re-sale, transferred or sub-licensed in whole or in part except that you may make one copy for archive purposes only. For information about redistribution of The Focus App 1.x contact Example Labs.\n" +
                "</p>\n" +
                " \n" +
                "<h2>3. USER AGREEMENT</h2>\n" +
                "\n" +
                "<h3>3.1 Use</h3>\n" +
                "\n" +
                "<p>\n" +
                "Your license to use The Focus App 1.x is limited to the number of licenses purchased by you. You shall not allow others to use, copy or evaluate copies of The Focus App 1.x.\n" +
                "</p>\n" +
                "\n" +
                "<h3>3.2 Use Restrictions</h3>\n" +
                "\n" +
                "<p>\n" +
                "You shall use The Focus App 1.x in compliance with all applicable laws and not for any unlawful purpose. Without limiting the foregoing, use, display or distribution of The Focus App 1.x together with material that is pornographic, racist, vulgar, obscene, defamatory, libelous, abusive, promoting hatred, discriminating or displaying prejudice based on religion, ethnic heritage, race, sexual orientation or age is strictly prohibited.\n" +
                "</p>\n" +
                "\n" +
                "<p>\n" +
                "Each licensed copy of The Focus App 1.x may be used on one single computer location by one user. Use of The Focus App 1.x means that you have loaded, installed, or run The Focus App 1.x on a computer or similar device. If you install The Focus App 1.x onto a multi-user platform, server or network, each and every individual user of The Focus App 1.x must be licensed separately.\n" +
                "</p>\n" +
                "\n" +
                "<p>\n" +
                "You may make one copy of The Focus App 1.x for backup purposes, providing you only have one copy installed on one computer being used by one person. Other users may not use your copy of The Focus App 1.x . The assignment, sublicense, networking, sale, or distribution of copies of The Focus App 1.x are strictly forbidden without the prior written consent of Example Labs. It is a violation of this agreement to assign, sell, share, loan, rent, lease, borrow, network or transfer the use of The Focus App 1.x. If any person other than yourself uses The Focus App 1.x registered in your name, regardless of whether it is at the same time or different times, then this agreement is being violated and you are responsible for that violation!  \n" +
                "</p>\n" +
                "\n" +
                "<h3>3.3 Copyright Restriction</h3>\n" +
                "\n" +
                "<p>\n" +
                "This Software contains copyrighted material, trade secrets and other proprietary material. You shall not, and shall not attempt to, modify, reverse engineer, disassemble or decompile The Focus App 1.x. Nor can you create any derivative works or other works that are based upon or derived from The Focus App 1.x in whole or in part.\n" +
                "</p>\n" +
                "  \n" +
                "</p>\n" +
                "Example Labs's name, logo and graphics file that represents The Focus App 1.x shall not be used in any way to promote products developed with The Focus App 1.x . Example Labs retains sole and exclusive ownership of all right, title and interest in and to The Focus App 1.x and all Intellectual Property rights relating thereto.\n" +
                "</p>\n" +
                "\n" +
                "</p>\n" +
                "Copyright law and international copyright treaty provisions protect all parts of The Focus App 1.x, products and services. No program, code, part, image, audio sample, or text may be copied or used in any way by the user except as intended within the bounds of the single user program. All rights not expressly granted hereunder are reserved for Example Labs. \n" +
                "</p>\n" +
                "\n" +
                "<h3>3.4 Limitation of Responsibility</h3>\n" +
                "\n" +
                "<p>\n" +
                "You will indemnify, hold harmless, and defend Example Labs , its employees, agents and distributors against any and all claims, proceedings, demand and costs resulting from or in any way connected with your use of Example Labs's Software.\n" +
                "</p>\n" +
                "\n" +
                "<p>\n" +
                "In no event (including, without limitation, in the event of negligence) will Example Labs , its employees, agents or distributors be liable for any consequential, incidental, indirect, special or punitive damages whatsoever (including, without limitation, damages for loss of profits, loss of use, business interruption, loss of information or data, or pecuniary loss), in connection with or arising out of or related to this Agreement, The Focus App 1.x or the use or inability to use The Focus App 1.x or the furnishing, performance or use of any other matters hereunder whether based upon contract, tort or any other theory including negligence.\n" +
                "</p>\n" +
                "\n" +
                "<p> \n" +
                "Example Labs's entire liability, without exception, is limited to the customers' reimbursement of the purchase price of the Software (maximum being the lesser of the amount paid by you and the suggested retail price as listed by Example Labs ) in exchange for the return of the product, all copies, registration papers and manuals, and all materials that constitute a transfer of license from the customer back to Example Labs.\n" +
                "</p>\n" +
                "  \n" +
                "<h3>3.5 Warranties</h3>\n" +
                "\n" +
                "<p>\n" +
                "Except as expressly stated in writing, Example Labs makes no representation or warranties in respect of this Software and expressly excludes all other warranties, expressed or implied, oral or written, including, without limitation, any implied warranties of merchantable quality or fitness for a particular purpose.\n" +
                "</p>\n" +
                "\n" +
                "<h3>3.6 Governing Law</h3>\n" +
                "\n" +
                "<p>\n" +
                "This Agreement shall be governed by the law of the United Kingdom applicable therein. You hereby irrevocably attorn and submit to the non-exclusive jurisdiction of the courts of United Kingdom therefrom. If any provision shall be considered unlawful, void or otherwise unenforceable, then that provision shall be deemed severable from this License and not affect the validity and enforceability of any other provisions.\n" +
                "</p>\n" +
                "\n" +
                "<h3>3.7 Termination</h3>\n" +
                "\n" +
                "<p>\n" +
                "Any failure to comply with the terms and conditions of this Agreement will result in automatic and immediate termination of this license. Upon termination of this license granted herein for any reason, you agree to immediately cease use of The Focus App 1.x and destroy all copies of The Focus App 1.x supplied under this Agreement. The financial obligations incurred by you shall survive the expiration or termination of this license.  \n" +
                "</p>\n" +
                "\n" +
                "<h2>4. DISCLAIMER OF WARRANTY</h2>\n" +
                "\n" +
                "<p>\n" +
                "THIS SOFTWARE AND THE ACCOMPANYING FILES ARE SOLD \"AS IS\" AND WITHOUT WARRANTIES AS TO PERFORMANCE OR MERCHANTABILITY OR ANY OTHER WARRANTIES WHETHER EXPRESSED OR IMPLIED. THIS DISCLAIMER CONCERNS ALL FILES GENERATED AND EDITED BY The Focus App 1.x AS WELL.\n" +
                "</p>", "text/html; charset=utf-8", "utf-8")
    }
}
